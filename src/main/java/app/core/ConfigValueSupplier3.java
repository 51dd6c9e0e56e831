package app.core;

import java.util.List;

/**
 * Shared singleton; each get reads the value afresh, with no caching here.
 */
public final class ConfigValueSupplier3 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigValueSupplier3();

    @Override
    public final Object get() {
        // loads the flag registry before reading the value
        List flags = FlagRegistry.flags;
        return ((ValueConfig) ValueConfigHolder.instance.get()).getValue();
    }
}
