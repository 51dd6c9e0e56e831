/*
 * Supplies the configured exposure count as an Integer, read from the shared configuration
 * registry.
 */
package app.core;

import java.util.List;

public final class ExposureCountSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ExposureCountSupplier();

    @Override
    public final Object get() {
        List list = FlagRegistry.flags;
        // getExposureCount is cast to int, so a value outside the int range wraps around.
        return Integer.valueOf((int) ((ConfigValues) ConfigRegistry.INSTANCE.get()).getExposureCount());
    }
}
