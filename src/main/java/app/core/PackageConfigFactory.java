/*
 * Singleton supplier that returns the primary value of ConfigRegistry's current ConfigValues; the
 * ALL_FLAGS read first forces FlagRegistry to initialize.
 */
package app.core;

import java.util.List;

public final class PackageConfigFactory implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new PackageConfigFactory();

    @Override
    public final Object get() {
        List list = FlagRegistry.ALL_FLAGS;
        return ((ConfigValues) ConfigRegistry.supplier.get()).getPrimaryValue();
    }
}
