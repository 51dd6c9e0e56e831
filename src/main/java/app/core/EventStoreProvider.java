/*
 * Factory for EventDbHelper. Each get call reads the context, string and integer providers and
 * builds a new helper from their values; this class caches nothing.
 */
package app.core;

import android.content.Context;

public final class EventStoreProvider implements Provider2 {
  public final Provider2<Context> contextProvider;
  public final Provider2<String> stringProvider;
  public final Provider2<Integer> intProvider;

  public EventStoreProvider(
      Provider2<Context> contextProvider,
      Provider2<String> stringProvider,
      Provider2<Integer> intProvider) {
    this.contextProvider = contextProvider;
    this.stringProvider = stringProvider;
    this.intProvider = intProvider;
  }

  @Override
  public Object get() {
    // All three providers are read on every call, in argument order.
    return new EventDbHelper(
        contextProvider.get(), stringProvider.get(), intProvider.get());
  }
}
