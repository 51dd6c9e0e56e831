/*
 * Shared supplier that wraps a ParamFlags instance in a LazySupplier and then
 * SupplierUtils.memoize. The untyped get returns that supplier's value.
 */
package app.core;

public final class ParamProvider implements Supplier {
    public static ParamProvider instance = new ParamProvider();
    public final Supplier<ParamFlagsApi> provider;

    public ParamProvider() {
        ParamFlags factory = new ParamFlags();
        LazySupplier dcl = new LazySupplier<>(factory);
        this.provider = SupplierUtils.memoize(dcl);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
