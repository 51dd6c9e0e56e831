/*
 * Gives one shared CounterSource to the whole process. The static isEnabled calls INSTANCE.get(),
 * which reads a memoized lazy supplier built around the default source.
 */
package app.core;

public final class FlagSingleton implements Supplier {
    public static FlagSingleton INSTANCE = new FlagSingleton();
    public final Supplier<CounterSource> supplier = ParcelReader.memoize(new LazySupplier(new DefaultCounterSource()));

    public FlagSingleton() {
    }

    public static boolean isEnabled() {
        return ((CounterSource) INSTANCE.get()).enabled();
    }

    @Override
    public final Object get() {
        // Memoization means every call returns the same source object.
        return (CounterSource) this.supplier.get();
    }
}
