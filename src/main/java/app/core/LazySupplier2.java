/*
 * Supplier of FeatureFlags2 that builds the flags source lazily through LazySupplier and then
 * wraps it with ParcelReader.wrapSupplier.
 */
package app.core;

public final class LazySupplier2 implements Supplier {
    public final Supplier<FeatureFlags2> supplier;

    public LazySupplier2() {
        FeatureFlags2Source featureFlagSupplier = new FeatureFlags2Source();
        this.supplier = ParcelReader.wrapSupplier(new LazySupplier<>(featureFlagSupplier));
    }

    @Override
    public final Object get() {
        return (FeatureFlags2) this.supplier.get();
    }

    /**
     * Shared instance, built when the class loads.
     */
    public static LazySupplier2 INSTANCE = new LazySupplier2();
}
