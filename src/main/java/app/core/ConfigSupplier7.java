package app.core;

import java.util.List;

public final class ConfigSupplier7 implements ValueSupplier {
    public static final ValueSupplier instance = new ConfigSupplier7();

    @Override
    public final Object get() {
        // reading the list makes sure the flag registry is initialized first
        List flags = FlagRegistry.flags;
        // Yields the value of whatever ConfigRegistry.valuesSupplier returns, cast to
        // ConfigValues.
        return ((ConfigValues) ConfigRegistry.valuesSupplier.get()).getValue();
    }
}
