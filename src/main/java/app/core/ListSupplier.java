/*
 * Supplies the flag value of the registry's current ConfigValues, read afresh on each get call.
 */
package app.core;

public final class
ListSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE =
            new ListSupplier();

    @Override
    public final Object get() {
        return ((ConfigValues) ConfigRegistry.SUPPLIER.get()).getFlagValue();
    }
}
