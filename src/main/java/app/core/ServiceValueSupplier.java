/*
 * Reports isDebug of ServiceHolder.serviceSupplier's value, cast to Flags, through one shared
 * ValueSupplier instance.
 */
package app.core;

public final class ServiceValueSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new ServiceValueSupplier();

    @Override
    public final Object get() {

        return ((Flags) ServiceHolder.serviceSupplier.get()).isDebug();
    }
}
