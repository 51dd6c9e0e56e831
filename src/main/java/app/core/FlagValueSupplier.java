/*
 * Returns all flags from FlagSource.flagSupplier, cast to FlagValues, through one shared
 * ValueSupplier instance.
 */
package app.core;

public final class FlagValueSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new FlagValueSupplier();

    @Override
    public final Object get() {

        return ((FlagValues) FlagSource.flagSupplier.get()).getAll();
    }
}
