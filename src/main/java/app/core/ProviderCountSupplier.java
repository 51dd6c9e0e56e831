/*
 * Supplier returning the provider count from the config values held in ConfigRegistry, cast to int
 * before being returned as an Object.
 */
package app.core;

import java.util.List;

public final class ProviderCountSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ProviderCountSupplier();

    @Override
    public final Object get() {
        List flags = MeasurementFlags.ALL;
        return (int)((ConfigValues)ConfigRegistry.INSTANCE.get()).getProviderCount();
    }
}
