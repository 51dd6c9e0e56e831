/*
 * Runs an address search off the main thread and returns GeoPoints sorted by DistanceComparator3.
 * doInBackground first checks the SearchAutocomplete table for stored JSON and returns any cached
 * hits. On a miss it builds a PlaceQuery from the text, the current language and lastLocation, and
 * sends it through PlacesHosts with a SyncState handler. It then blocks on a ConditionVariable
 * until something opens it. The static lastQuery holds a query that produced nothing, so later
 * queries extending it skip the remote search.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.ConditionVariable;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeSearchTask extends AsyncTask<String, Integer, ArrayList<GeoPoint>> {
    public PlacesHosts placesHosts;
    /**
     * Shared by all tasks; when set, the remote query is centred on this point.
     */
    public static LatLng lastLocation;
    /**
     * Last query that ended empty; any later query starting with it returns an empty list at once.
     */
    public static String lastQuery;
    /**
     * Starts false here; if it is true after the wait, an empty result does not update lastQuery.
     */
    public boolean hasSearched;

    public GeocodeSearchTask(PlacesHosts placesHosts) {
        this.hasSearched = false;
        this.placesHosts = placesHosts;
    }

    /**
     * Joins the first city entry, the first administrative entry and the country, and skips any
     * part whose key is absent. Example: city [Paris], administrative [Ile-de-France] and country
     * France give "Paris, Ile-de-France, France". A missing country makes optString return "",
     * which leaves a trailing ", ".
     */
    public String formatAddress(JSONObject receiverResult) {
        StringBuffer stringBuffer0 = new StringBuffer();

        try {
            JSONArray cityName = receiverResult.getJSONArray("city");

            if (cityName != null) {
                stringBuffer0.append(cityName.optString(0));
                stringBuffer0.append(", ");
            }
        } catch (JSONException e) {

        }

        try {
            JSONArray cityName = receiverResult.getJSONArray("administrative");

            if (cityName != null) {
                stringBuffer0.append(cityName.optString(0));
                stringBuffer0.append(", ");
            }
        } catch (JSONException e) {

        }

        try {
            String country = receiverResult.optString("country");

            if (country != null) {
                stringBuffer0.append(country);
            }
        } catch (Exception e) {

        }

        return stringBuffer0.toString();
    }

    /**
     * Returns the stored json_text for the trimmed query, parsed as JSON. It returns null on a
     * miss, a database error or unparsable text, and only the last of these is reported.
     */
    public final JSONObject queryCachedJson(String query) {
        String searchResult = null;
        Cursor data = null;
        Context context = App.appContext;
        try {
            String queryString = query.trim();
            data = MarkerDatabaseHelper.getInstance(context).getReadableDatabase().query(true, "SearchAutocomplete", new String[]{"json_text"}, "query = ?", new String[]{queryString}, null, null, null, null);
            data.moveToFirst();

            // On an empty cursor, moveToFirst leaves it after the last row, so this reads as a
            // miss.
            if (!data.isAfterLast()) {
                searchResult = data.getString(0);
            }
        } catch (Exception e) {
            // A failed cache lookup counts as a miss.
        } finally {
            // Closes the cursor on both the success and the failure paths.
            if (data != null) {
                data.close();
            }
        }

        if (searchResult == null) {
            return null;
        }
        try {
            return new JSONObject(searchResult);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Builds one point per hit: the label from the first locale_names entry, coordinates from
     * _geoloc lat and lng, and the title from formatAddress. A hit without those fields is
     * skipped. Only JSONException is caught per hit, so any other exception ends the whole parse.
     * A missing hits array throws NullPointerException, which doInBackground catches.
     */
    public final ArrayList<GeoPoint> parseHits(JSONObject receiverResult) {
        ArrayList<GeoPoint> list0 = new ArrayList<GeoPoint>();
        JSONArray hits = receiverResult.optJSONArray("hits");

        for (int i = 0; i < hits.length(); ++i) {
            GeoPoint point = new GeoPoint();

            try {
                JSONArray name = hits.optJSONObject(i).getJSONArray("locale_names");
                point.label = name.optString(0);
                JSONObject geoLoc = hits.optJSONObject(i).getJSONObject("_geoloc");
                point.version = 2;
                point.coordinates[0] = Double.parseDouble(geoLoc.optString("lat"));
                point.coordinates[1] = Double.parseDouble(geoLoc.optString("lng"));
                point.title = formatAddress(hits.optJSONObject(i));
                list0.add(point);
            } catch (JSONException e) {

            }
        }

        Collections.sort(list0, new DistanceComparator3());
        return list0;
    }

    @Override
    public ArrayList<GeoPoint> doInBackground(String[] params) {
        ArrayList<GeoPoint> list = new ArrayList();
        ConditionVariable cond = new ConditionVariable(false);
        try {
            // A non-empty cached result returns without any network request.
            JSONObject cachedJson = this.queryCachedJson(params[0]);

            if (cachedJson != null) {
                list.addAll(this.parseHits(cachedJson));

                if (list.size() > 0) {
                    Collections.sort(list, new DistanceComparator3());
                    return list;
                }
            }
        } catch (Exception e) {
            // If reporting itself throws, the task returns what it has. Otherwise it falls through
            // to the remote search.
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception reportError) {
                // Reporting failed: give up without the remote search.
                if (list.size() == 0 && !this.hasSearched) {
                    lastQuery = params[0];
                }
                return list;
            }
        }

        try {
            // Prefix rule: if "Main St" found nothing earlier, "Main St 5" returns the empty list
            // here, before the wait is reached.
            if (lastQuery != null && params[0].startsWith(lastQuery)) return list;

            // Defaults to "us" unless MapController.currentLanguage is set.
            String language = "us";

            try {
                if (MapController.currentLanguage != null) {
                    language = MapController.currentLanguage;
                }
            } catch (Exception e) {

            }

            PlaceQuery q = new PlaceQuery();
            q.set("query", params[0]);
            q.setType(PlaceQuery.Type.ADDRESS);
            // At most 5 hits, with location guessing from the IP address turned off.
            q.set("hitsPerPage", 5);
            q.set("aroundLatLngViaIP", false);

            if (lastLocation != null) {
                // Sent as "lat,lng", for example "48.85,2.35".
                q.set("aroundLatLng", "" + lastLocation.latitude + "," + lastLocation.longitude);
            }

            q.set("language", language);
            q.build();

            PlacesHosts client = this.placesHosts;
            // The handler receives cond and list. The wait below ends only when cond is opened, so
            // every outcome of the request must open it.
            SyncState handler = new SyncState(this, cond, list, params);
            Objects.requireNonNull(client);
            // The request gets a copy of q, not q itself.
            PlaceQuery queryCopy = new PlaceQuery(q);
            AsyncRequest request = new PlacesSearchRequest(client, handler, queryCopy);
            request.executor.execute(request.task);
        } catch (Exception e) {
            // Opening cond on any failure while building or sending keeps the block below from
            // waiting forever.
            cond.open();

        }

        cond.block();
        // The query is remembered as a dead prefix only when nothing was found and hasSearched is
        // still false.
        if (list.size() == 0 && !this.hasSearched) {
            lastQuery = params[0];
        }

        return list;
    }

    @Override
    public void onPostExecute(ArrayList<GeoPoint> result) {

    }

}
