/*
 * Supplies a ConfigProvider built lazily from SsaidRemovalFlags and passed through
 * ParcelReader.memoize; the shared static instance lets isConfigEnabled read that provider's
 * isEnabled flag.
 */
package app.core;

public final class ConfigSupplier4 implements ValueSupplier {
    public static ConfigSupplier4 instance = new ConfigSupplier4();
    public final ValueSupplier<ConfigProvider> supplier;

    public ConfigSupplier4() {
        ValueSupplier<ConfigProvider> originSupplier = new LazySupplier<>(new SsaidRemovalFlags());
        this.supplier = ParcelReader.memoize(originSupplier);
    }

    public static boolean isConfigEnabled() {
        return ((ConfigProvider) ((ConfigSupplier4) instance).get()).isEnabled();
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
