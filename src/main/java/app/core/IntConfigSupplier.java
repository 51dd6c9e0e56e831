/*
 * Supplies the registry's long value narrowed to int, so the high bits of values outside int range
 * are lost.
 */
package app.core;

public final class IntConfigSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new IntConfigSupplier();

    @Override
    public final Object get() {
        return (int) ((ConfigValues) ConfigRegistry.SUPPLIER.get()).getLongValue();
    }
}
