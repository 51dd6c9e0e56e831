/*
 * On each get call, returns the ConfigValues value from ConfigRegistry.INSTANCE, narrowed to int
 * and boxed as Integer.
 */
package app.core;

import java.util.List;

public final class ValueSupplier2 implements ValueSupplier {
  public static final ValueSupplier INSTANCE = new ValueSupplier2();

  @Override
  public Object get() {
    List entries = FlagDefinitions.entries;
    int value = (int) ((ConfigValues) ConfigRegistry.INSTANCE.get()).getValue();
    return value;
  }
}
