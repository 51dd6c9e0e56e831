/*
 * Singleton supplier that returns the settings value of the ConfigValues obtained through
 * ConfigRegistry.SUPPLIER on every get call.
 */
package app.core;

import java.util.List;

public final class SettingsSupplier2 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new SettingsSupplier2();

    @Override
    public final Object get() {
        List flags = FlagRegistry.FLAGS;
        return ((ConfigValues) ConfigRegistry.SUPPLIER.get()).settingsValue();
    }
}
