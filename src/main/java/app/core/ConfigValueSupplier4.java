/*
 * Supplies config values: casts the result of ConfigRegistry.configSupplier to ConfigValues and
 * returns getValues().
 */
package app.core;

public final class ConfigValueSupplier4 implements ValueSupplier {
    public static final ValueSupplier instance = new ConfigValueSupplier4();

    @Override
    public final Object get() {

        return ((ConfigValues) ConfigRegistry.configSupplier.get()).getValues();
    }
}
