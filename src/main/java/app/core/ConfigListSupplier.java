package app.core;

import java.util.List;

/**
 * Shared singleton; each get returns DelayedReferrerSource's list, read fresh on every call.
 */
public final class ConfigListSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigListSupplier();

    @Override
    public final Object get() {
        // loads the flag registry before reading the value
        List flags = FlagRegistry.flags;
        return ((DelayedReferrerSource) DelayedReferrerSourceHolder.instance.get()).getList();
    }
}
