/*
 * Supplier singleton that, on every get call, fetches ConfigValues from ParamProvider.instance and
 * returns its values.
 */
package app.core;

import java.util.List;

public final class ConfigValueProvider2 implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ConfigValueProvider2();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;
        ConfigValues configValues = (ConfigValues) ParamProvider.instance.get();
        return configValues.getValues();
    }
}
