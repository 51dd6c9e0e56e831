/*
 * Supplies, through one shared instance, the result of getValue on the SettingsValues held by
 * SettingsRoot.settingsSupplier.
 */
package app.core;

import java.util.List;

public final class ConfigFlagSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new ConfigFlagSupplier();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;
        return ((SettingsValues) SettingsRoot.settingsSupplier.get()).getValue();
    }
}
