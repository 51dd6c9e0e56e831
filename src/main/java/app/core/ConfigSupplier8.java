/*
 * Supplier whose get() fetches the ConfigValues object from ConfigRegistry.INSTANCE and returns
 * its getValue() result; INSTANCE_SUPPLIER is the shared instance.
 */
package app.core;

import java.util.List;

public final class ConfigSupplier8 implements ValueSupplier {
  public static final ValueSupplier INSTANCE_SUPPLIER = new ConfigSupplier8();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((ConfigValues) ConfigRegistry.INSTANCE.get()).getValue();
  }
}
