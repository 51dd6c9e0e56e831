/*
 * Supplies the current ConfigValues3 value, fetched from ConfigRegistry3's supplier on each get
 * call.
 */
package app.core;

public final class ConfigSupplier3 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigSupplier3();

    @Override
    public final Object get() {
        return ((ConfigValues3) ConfigRegistry3.SUPPLIER.get()).getValue();
    }
}
