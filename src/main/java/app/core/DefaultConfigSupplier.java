/*
 * Singleton supplier that returns the values of the config object currently held by
 * ConfigRegistry's supplier.
 */
package app.core;

import java.util.List;

public final class DefaultConfigSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new DefaultConfigSupplier();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;

        // The cast assumes the supplier holds a ConfigValues; any other type throws
        // ClassCastException.
        Object configSupplier = ConfigRegistry.configSupplier.get();
        return ((ConfigValues) configSupplier).getValues();
    }

}
