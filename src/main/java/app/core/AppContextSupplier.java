/*
 * Singleton supplier that builds a BundleLimitConfig, wraps it in a LazySupplier passed through
 * ParcelReader.memoize, and returns that supplier's value cast to BundleLimits.
 */
package app.core;

public final class AppContextSupplier implements Supplier {
    public static AppContextSupplier INSTANCE = new AppContextSupplier();
    public final Supplier<BundleLimits> supplier;

    public AppContextSupplier() {
        BundleLimitConfig config = new BundleLimitConfig();
        LazySupplier lazySupplier = new LazySupplier(config);
        this.supplier = ParcelReader.memoize(lazySupplier);
    }

    @Override
    public final Object get() {
        return (BundleLimits) this.supplier.get();
    }
}
