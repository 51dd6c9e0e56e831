/*
 * Returns, on each get() call, the boxed isReady() result of the BooleanCheck held by
 * ReadyRegistry.supplier.
 */
package app.core;

public final class ReadyListSupplier implements ValueSupplier {
    public ReadyListSupplier() {
    }

    @Override
    public final Object get() {
        return ((BooleanCheck) ReadyRegistry.supplier.get()).isReady();
    }

    public static final ValueSupplier INSTANCE = new ReadyListSupplier();
}
