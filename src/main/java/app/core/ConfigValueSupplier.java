/*
 * Supplies, through one shared instance, the isEnabled result of the BooleanProvider held by
 * BooleanRoot.booleanSupplier, boxed as an Object.
 */
package app.core;

import java.util.List;

public final class ConfigValueSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new ConfigValueSupplier();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;
        return ((BooleanProvider) BooleanRoot.booleanSupplier.get()).isEnabled();
    }
}
