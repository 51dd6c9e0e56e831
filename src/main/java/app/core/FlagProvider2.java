/*
 * Shared supplier that wraps a MeasurementFlags instance in a LazySupplier and then
 * SupplierUtils.memoize. The untyped get returns whatever that wrapped supplier yields.
 */
package app.core;

public final class FlagProvider2 implements Supplier {
    public static FlagProvider2 instance = new FlagProvider2();
    public final Supplier<MeasurementFlagsApi> provider;

    public FlagProvider2() {
        MeasurementFlags factory = new MeasurementFlags();
        LazySupplier dcl = new LazySupplier<>(factory);
        this.provider = SupplierUtils.memoize(dcl);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
