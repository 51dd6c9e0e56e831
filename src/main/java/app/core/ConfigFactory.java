/*
 * Singleton supplier that returns the secondary value from ConfigRegistry's current ConfigValues;
 * reading ALL_FLAGS first forces FlagRegistry to initialize.
 */
package app.core;

import java.util.List;

public final class ConfigFactory implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigFactory();

    @Override
    public final Object get() {
        List list = FlagRegistry.ALL_FLAGS;
        return ((ConfigValues) ConfigRegistry.supplier.get()).getSecondaryValue();
    }
}
