/*
 * Supplier returning the type from the config values held in ConfigRegistry.
 */
package app.core;

import java.util.List;

public final class TypeSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new TypeSupplier();

    @Override
    public final Object get() {
        List flags = MeasurementFlags.ALL;
        return ((ConfigValues)ConfigRegistry.INSTANCE.get()).getType();
    }
}
