package app.core;

import java.util.List;

public final class CounterSupplier implements ValueSupplier {
  public static final ValueSupplier INSTANCE = new CounterSupplier();

  @Override
  public Object get() {
    List entries = FlagDefinitions.entries;
    // Narrowed to int and returned boxed as an Integer.
    int value = (int) ((BundleLimitSource) AppContextSupplier.INSTANCE.get()).get();
    return value;
  }
}
