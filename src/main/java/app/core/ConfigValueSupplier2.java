/*
 * Singleton ValueSupplier: each get takes the ConfigValues from ConfigValuesProvider.instance and
 * returns its current value.
 */
package app.core;

import java.util.List;

public final class ConfigValueSupplier2 implements ValueSupplier {

    @Override
    public final Object get() {
        ConfigValues values;
        final List all = FlagRegistry.flags;
        final Object provided = ConfigValuesProvider.instance.get();
        // Throws ClassCastException if the provider returns another type.
        values = (ConfigValues)provided;
        return values.currentValue();
    }
    static {
        INSTANCE = new ConfigValueSupplier2();
    }

    public static final ValueSupplier INSTANCE;

}
