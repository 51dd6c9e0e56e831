/*
 * Supplier whose get delegates to the supplier that ParcelReader.memoize returns for a
 * LazySupplier around a new ConfigFlagsImpl. The shared instance field builds that chain once,
 * when the class loads.
 */
package app.core;

public final class SharedProvider implements Supplier {
    public static SharedProvider instance = new SharedProvider();
    public final Supplier<ConfigFlags> provider;

    public SharedProvider() {
        ConfigFlagsImpl flags = new ConfigFlagsImpl();
        LazySupplier lazySupplier = new LazySupplier(flags);
        this.provider = ParcelReader.memoize(lazySupplier);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
