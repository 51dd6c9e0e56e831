/*
 * Supplier returning whatever isReady reports on the FlagProvider obtained from ProviderSingleton.
 */
package app.core;

import java.util.List;

public final class ProviderCountSupplier2 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ProviderCountSupplier2();

    @Override
    public final Object get() {
        List flags = MeasurementFlags.ALL;
        return ((FlagProvider)ProviderSingleton.INSTANCE.get()).isReady();
    }
}
