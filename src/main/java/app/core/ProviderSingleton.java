/*
 * Gives one shared FlagProvider to the process: get() returns the value of a memoized lazy
 * supplier built around DefaultFlagProvider.
 */
package app.core;

public final class ProviderSingleton implements Supplier {
    public static ProviderSingleton INSTANCE = new ProviderSingleton();
    public final Supplier<FlagProvider> provider = ParcelReader.memoize(new LazySupplier(new DefaultFlagProvider()));

    public ProviderSingleton() {
    }

    @Override
    public final Object get() {
        return (FlagProvider) this.provider.get();
    }
}
