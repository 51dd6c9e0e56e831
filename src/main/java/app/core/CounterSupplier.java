/*
 * On each get call, fetches the CounterSource held by FlagSingleton and returns its value. The two
 * static instances are interchangeable because the class keeps no state.
 */
package app.core;

import java.util.List;

public final class CounterSupplier implements ValueSupplier {
  public static final ValueSupplier INSTANCE = new CounterSupplier();
  public static final ValueSupplier INSTANCE_SUPPLIER = new CounterSupplier();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((CounterSource) FlagSingleton.INSTANCE.get()).getValue();
  }
}
