/*
 * Supplies a value by casting the object held by FlagProvider2's shared instance to SettingsSource
 * and returning that source's own get() result.
 */
package app.core;

import java.util.List;

public final class ConfigValueProvider implements ValueSupplier {
    public static final ValueSupplier instance = new ConfigValueProvider();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;

        SettingsSource flagSource = (SettingsSource) FlagProvider2.instance.get();
        return flagSource.get();
    }
}
