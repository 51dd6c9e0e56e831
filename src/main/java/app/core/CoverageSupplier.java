/*
 * Returns, on each get() call, the current value of the NetworkHolder held by OnCoverage.supplier;
 * INSTANCE is one shared instance.
 */
package app.core;

public final class CoverageSupplier implements ValueSupplier {
    public CoverageSupplier() {
    }

    @Override
    public final Object get() {
        return ((NetworkHolder) OnCoverage.supplier.get()).currentValue();
    }

    public static final ValueSupplier INSTANCE = new CoverageSupplier();
}
