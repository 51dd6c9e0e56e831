/*
 * Supplier whose get() fetches the ModuleValues object from ModuleRoot.INSTANCE and returns its
 * getValue() result; INSTANCE_SUPPLIER is the shared instance.
 */
package app.core;

import java.util.List;

public final class ModuleSupplier implements ValueSupplier {
  public static final ValueSupplier INSTANCE_SUPPLIER = new ModuleSupplier();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((ModuleValues) ModuleRoot.INSTANCE.get()).getValue();
  }
}
