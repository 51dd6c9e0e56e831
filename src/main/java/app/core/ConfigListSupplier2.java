/*
 * Supplies the current ConfigValues2 value, fetched from ConfigRegistry2's supplier on each get
 * call.
 */
package app.core;

public final class ConfigListSupplier2 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigListSupplier2();

    @Override
    public final Object get() {
        return ((ConfigValues2) ConfigRegistry2.SUPPLIER.get()).getValue();
    }
}
