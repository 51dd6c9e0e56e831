/*
 * Singleton supplier that returns getValue() of the FlagValues from FlagSource's supplier; the
 * ALL_FLAGS read first forces FlagRegistry to initialize.
 */
package app.core;

import java.util.List;

public final class RouteConfigProvider implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new RouteConfigProvider();

    @Override
    public final Object get() {
        List list = FlagRegistry.ALL_FLAGS;
        return ((FlagValues) FlagSource.supplier.get()).getValue();
    }
}
