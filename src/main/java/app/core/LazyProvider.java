/*
 * Singleton Supplier whose get returns the result of the factory built once in the constructor: a
 * ConfigFactory2 inside a LazySupplier, wrapped by ParcelReader.wrap.
 */
package app.core;

public final class LazyProvider implements Supplier {

  public static LazyProvider INSTANCE = new LazyProvider();
  public final Supplier<FeatureFlags> factory;

  public LazyProvider() {
  
    ConfigFactory2 obj = new ConfigFactory2();
    LazySupplier<FeatureFlags> supplier = new LazySupplier<>(obj);
    factory = ParcelReader.wrap(supplier);
  }

  @Override
  public final Object get() {
    return factory.get();
  }



}
