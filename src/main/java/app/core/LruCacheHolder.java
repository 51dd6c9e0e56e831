package app.core;

import java.util.ArrayList;

/**
 * Single shared cache from string keys to point lists, built with 40.
 */
public enum LruCacheHolder {
    INSTANCE;
    public KeyValueCache<String, ArrayList<GeoPoint>> cache = new KeyValueCache<>(40);

    LruCacheHolder() {
    }
}
