/*
 * Singleton ValueSupplier: each get fetches the ApiConfig from ApiConfigProvider.instance and
 * returns its current value.
 */
package app.core;

import java.util.List;

public final class ApiConfigSupplier implements ValueSupplier {

    @Override
    public final Object get() {
        ApiConfig config;
        final List all = FlagRegistry.flags;
        final Object provided = ApiConfigProvider.instance.get();
        // Throws ClassCastException if the provider returns another type.
        config = (ApiConfig)provided;
        return config.currentValue();
    }

    static {
        INSTANCE = new ApiConfigSupplier();
    }

    public static final ValueSupplier INSTANCE;
}
