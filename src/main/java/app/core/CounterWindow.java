package app.core;

import android.content.SharedPreferences;

public final class CounterWindow {
  /** Preference keys for the window's start time, count and value. */
  public final String startKey;
  public final String countKey;
  public final String valueKey;

  public final long windowMillis;
  public final PrefsStore store;

  /**
   * windowMillis must be positive and internalName non-empty. The keys derive from the name:
   * "uploads" gives "uploads:start", "uploads:count" and "uploads:value".
   */
  public CounterWindow(PrefsStore store, String internalName, long windowMillis, TimeSource timeSource) {
    this.store = store;
    ParcelReader.checkNotEmpty(internalName);
    ParcelReader.checkArgument(windowMillis > 0);
    this.startKey = internalName + ":start";
    this.countKey = internalName + ":count";
    this.valueKey = internalName + ":value";
    this.windowMillis = windowMillis;
  }


  /**
   * Reset the count & sum of all values in the window and restart it.
   */
  public final void reset() {
    store.checkThread();
    long now = this.store.host.clock.currentTimeMillis();
    // The removals and the new start time go in one edit, so a reader sees either the old window
    // or the fresh one.
    SharedPreferences.Editor ed = this.store.getPreferences().edit();
    ed.remove(this.countKey);
    ed.remove(this.valueKey);
    ed.putLong(this.startKey, now);
    ed.apply();
  }
}
