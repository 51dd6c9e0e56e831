package app.core;

import java.util.List;

/**
 * Shared instance that returns settingsValue() from the registry's current ConfigValues.
 */
public final class SettingsSupplier implements ValueSupplier {
  public final static ValueSupplier instance = new SettingsSupplier();

  @Override
  public final Object get() {
    // reading the list makes sure its class is initialised first
    List flags = FlagIndex.flags;
    return ((ConfigValues) FlagRegistry.supplier.get()).settingsValue();
  }
}
