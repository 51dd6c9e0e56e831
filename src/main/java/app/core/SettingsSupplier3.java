/*
 * Supplier whose get() fetches the SettingsValues object from SettingsRoot.INSTANCE and returns
 * its getValue() result; INSTANCE_SUPPLIER is the shared instance.
 */
package app.core;

import java.util.List;

public final class SettingsSupplier3 implements ValueSupplier {
  public static final ValueSupplier INSTANCE_SUPPLIER = new SettingsSupplier3();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((SettingsValues) SettingsRoot.INSTANCE.get()).getValue();
  }
}
