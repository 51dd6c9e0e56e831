/*
 * Returns, on each get() call, the current value of the ConfigValues held by
 * ConfigRegistry.supplier; INSTANCE is one shared instance.
 */
package app.core;

public final class SafeListSupplier implements ValueSupplier {
    public SafeListSupplier() {
    }

    @Override
    public final Object get() {
        return ((ConfigValues) ConfigRegistry.supplier.get()).currentValue();
    }

    public static final ValueSupplier INSTANCE = new SafeListSupplier();
}
