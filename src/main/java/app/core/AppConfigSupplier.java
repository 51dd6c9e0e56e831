/*
 * Returns, on each get() call, the current value of the ProviderValues held by
 * SharedProvider.supplier; INSTANCE is one shared instance.
 */
package app.core;

public final class AppConfigSupplier implements ValueSupplier {
    public AppConfigSupplier() {
    }

    @Override
    public final Object get() {
        return ((ProviderValues) SharedProvider.supplier.get()).currentValue();
    }

    public static final ValueSupplier INSTANCE = new AppConfigSupplier();
}
