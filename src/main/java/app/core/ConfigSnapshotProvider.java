/*
 * Singleton supplier that returns isTracked() of the Flags from ServiceHolder's supplier, after
 * the ALL_FLAGS read forces FlagRegistry to initialize.
 */
package app.core;

import java.util.List;

public final class ConfigSnapshotProvider implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigSnapshotProvider();

    @Override
    public final Object get() {
        List list = FlagRegistry.ALL_FLAGS;
        return ((Flags) ServiceHolder.supplier.get()).isTracked();
    }
}
