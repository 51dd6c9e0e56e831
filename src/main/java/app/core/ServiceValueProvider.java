/*
 * Supplier singleton that, on every get call, fetches the ServiceInterface from
 * ServiceProvider.instance and returns its service.
 */
package app.core;

import java.util.List;

public final class ServiceValueProvider implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ServiceValueProvider();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;
        ServiceInterface serviceInterface = (ServiceInterface) ServiceProvider.instance.get();
        return serviceInterface.getService();
    }
}
