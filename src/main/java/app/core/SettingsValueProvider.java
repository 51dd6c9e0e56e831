/*
 * Supplies whether a session is active, by casting LazySupplier2.INSTANCE.get() to FlagSource and
 * returning its isSessionActive() result.
 */
package app.core;

import java.util.List;

public final class SettingsValueProvider implements ValueSupplier {
    public static final ValueSupplier instance = new SettingsValueProvider();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;

        FlagSource flagSource = (FlagSource) LazySupplier2.INSTANCE.get();
        return flagSource.isSessionActive();
    }
}
