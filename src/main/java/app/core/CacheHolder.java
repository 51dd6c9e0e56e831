/*
 * Lazily creates and hands out one shared PackageQuery, built from the application context when
 * one is available.
 */
package app.core;

import android.content.Context;

/**
 * Works as singleton class.
 *
 * This is thread safe implementation :-)
 */
public class CacheHolder {

    public static CacheHolder INSTANCE = new CacheHolder();

    public PackageQuery cache = null;

    final static public PackageQuery getCache(Context context) {
        PackageQuery result;
        // Locking on INSTANCE makes concurrent first calls build only one PackageQuery.
        synchronized (INSTANCE) {
            if (INSTANCE.cache == null) {

                // Falls back to the given context only when it has no application context.
                Context appContext =  context.getApplicationContext() !=  null ?
                        context.getApplicationContext() : context;

                INSTANCE.cache = new PackageQuery(appContext);
            }
            result = INSTANCE.cache;
        }
        return result;
    }
}
