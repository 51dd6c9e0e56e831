/*
 * Supplies a counter value by casting the object from FlagSingleton.INSTANCE to CounterSource,
 * then casting its getValue() result to int and returning it boxed as an Integer.
 */
package app.core;

import java.util.List;

public final class CounterValueProvider implements ValueSupplier {
    public static final ValueSupplier instance = new CounterValueProvider();

    @Override
    public final Object get() {
        List flags = FlagRegistry.flags;

        CounterSource counterSource = (CounterSource) FlagSingleton.INSTANCE.get();
        return (int) counterSource.getValue();
    }
}
