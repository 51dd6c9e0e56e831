/*
 * Supplies a default value by asking the ConfigValues object returned from ConfigRegistry.supplier
 * for it, through one shared INSTANCE.
 */
package app.core;

import java.util.List;

public final class DefaultValueSource implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new DefaultValueSource();

    @Override
    public final Object get() {
        List<?> defaults = ConfigDefaults.values;
        return ((ConfigValues) ConfigRegistry.supplier.get()).getDefaultValue();
    }
}
