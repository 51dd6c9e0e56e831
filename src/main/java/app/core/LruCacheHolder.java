/*
 * Single shared LruCache that maps string keys to lists of GeoPoint and holds at most 40 entries.
 */
package app.core;

import java.util.ArrayList;

public enum LruCacheHolder {
    INSTANCE;
    public android.util.LruCache<String, ArrayList<GeoPoint>> cache = new android.util.LruCache<>(40);

    LruCacheHolder() {
    }
}
