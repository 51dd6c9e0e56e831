/*
 * Returns the isAllowed flag of the FeatureFlags from LazyProvider.INSTANCE, boxed as Boolean and
 * read anew on every call.
 */
package app.core;

import java.util.List;

public final class RemoteConfigSupplier implements ValueSupplier {
  public static final ValueSupplier INSTANCE = new RemoteConfigSupplier();

  @Override
  public Object get() {
    List entries = FlagDefinitions.entries;
    boolean allowed = ((FeatureFlags) LazyProvider.INSTANCE.get()).isAllowed();
    return allowed;
  }
}
