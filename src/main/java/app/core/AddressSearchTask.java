/*
 * Runs an address lookup off the UI thread. doInBackground takes the first query string and
 * returns a copy of the list cached for it in the shared LruCacheHolder cache. On a miss it builds
 * an address-filtered autocomplete request and returns an empty list. onPostExecute then receives
 * that list.
 */
package app.core;

import android.os.AsyncTask;
import android.os.ConditionVariable;

import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

import java.util.ArrayList;

public class AddressSearchTask extends AsyncTask {
    public static final int DEFAULT_FLAG = 0;
    @Override
    public Object doInBackground(Object[] objects) {
        String[] queries = (String[]) objects;
        final ArrayList cachedItems = new ArrayList<>();
        final ConditionVariable done = new ConditionVariable(false);
        try {
            // Only queries[0] is read. A null cache entry counts as a miss, and an empty array
            // throws inside the try, so it also yields an empty list.
            if (LruCacheHolder.INSTANCE.cache.get(queries[0]) == null) {
                try {
                    String apiKey = MapController.apiKey;
                } catch (Exception e) {
                }

                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setTypeFilter(TypeFilter.ADDRESS)
                        .setQuery(queries[0])
                        .build();
                // no Places client is available here, so an uncached query always ends in the catch below
                throw null;
            } else {
                cachedItems.addAll(LruCacheHolder.INSTANCE.cache.get(queries[0]));
            }
        } catch (Exception e) {
            // open() runs before block(), so block() returns at once instead of waiting.
            done.open();
            done.block();
        }
        return cachedItems;
    }

    @Override
    public void onPostExecute(Object object) {
        ArrayList result = (ArrayList) object;
    }
}
