package app.core;

import java.util.List;

/**
 * Shared singleton; each get returns CountConfig's count, read fresh on every call.
 */
public final class ConfigCountSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigCountSupplier();

    @Override
    public final Object get() {
        // loads the flag registry before reading the value
        List flags = FlagRegistry.flags;
        return ((CountConfig) CountConfigHolder.instance.get()).getCount();
    }
}
