/*
 * Supplies a value by taking the shared FlagSingleton instance's value, casting it to
 * CounterSource and returning its flag value; PRIMARY is one shared instance of this supplier.
 */
package app.core;

import java.util.List;

public final class ConfigSupplier2 implements ValueSupplier {
    public static final ValueSupplier PRIMARY = new ConfigSupplier2();

    @Override
    public final Object get() {
        List flags = FlagSource.FLAGS_CACHE;
        return ((CounterSource) FlagSingleton.INSTANCE.getValue()).getFlagValue();
    }
}
