/*
 * Singleton ValueSupplier: each get takes the IpConfig from IpConfigProvider.instance and returns
 * its current value.
 */
package app.core;

import java.util.List;

public final class IpConfigSupplier implements ValueSupplier {

    @Override
    public final Object get() {
        IpConfig config;
        final List all = FlagRegistry.flags;
        final Object provided = IpConfigProvider.instance.get();
        // Throws ClassCastException if the provider returns another type.
        config = (IpConfig)provided;
        return config.currentValue();
    }
    static {
        INSTANCE = new IpConfigSupplier();
    }

    public static final ValueSupplier INSTANCE;
}
