/*
 * On each get call, returns the string item list of the Registry3 held by Registry2.INSTANCE.
 */
package app.core;

import java.util.List;

public final class RegistrySupplier implements ValueSupplier {
  public static final ValueSupplier INSTANCE = new RegistrySupplier();

  @Override
  public Object get() {
    List entries = FlagDefinitions.entries;
    List<String> value = ((Registry3) Registry2.INSTANCE.get()).getItems();
    return value;
  }
}
