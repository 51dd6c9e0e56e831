package app.core;

import java.util.List;

/**
 * Shared instance that returns configValue() from the registry's current ConfigValues.
 */
public final class ConfigSupplier6 implements ValueSupplier {
  public final static ValueSupplier instance = new ConfigSupplier6();

  @Override
  public final Object get() {
    // reading the list makes sure its class is initialised first
    List flags = FlagIndex.flags;
    return ((ConfigValues) FlagRegistry.supplier.get()).configValue();
  }
}
