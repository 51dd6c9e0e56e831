/*
 * loadStops and loadFavorites each query one table for their id column followed by the name,
 * address, lat and lon columns. Each row goes through read, which starts at column 1, and the id
 * is attached only when read returns a result. Rows whose coordinates do not parse are dropped
 * rather than listed.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.core.MarkerDatabaseHelper;

/**
 * Reads the stops of the stop search screens: Marker rows of one map or of all maps, and the saved
 * places (RecentSearch rows). sortMode 0 keeps the order they were added, 1 orders by name.
 */
public class MapStore {

    public static ArrayList<SearchResult> loadStops(Context context, long mapId, int sortMode) {
        ArrayList<SearchResult> stops = new ArrayList<>();
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // mapId -1 means no WHERE clause, so stops of every map are read. For example, mapId 7
        // gives "p_id = ?" bound to "7".
        String selection = mapId == -1 ? null : "p_id = ?";
        String[] args = mapId == -1 ? null : new String[]{String.valueOf(mapId)};
        Cursor cursor = db.query("Marker", new String[]{"poi_id", "info_title", "address", "lat", "lon"},
                selection, args, null, null, sortMode == 1 ? "info_title COLLATE NOCASE" : "_id");
        while (cursor.moveToNext()) {
            // Reading starts at column 1 because column 0 holds the poi id, which is set only on a
            // row that parsed.
            SearchResult stop = read(cursor, 1);
            if (stop != null) {
                stop.poiId = cursor.getInt(0);
                stops.add(stop);
            }
        }
        cursor.close();
        return stops;
    }

    public static ArrayList<SearchResult> loadStopsForMap(long mapId, Context context) {
        // Stops of one map always come in the order they were added.
        return loadStops(context, mapId, 0);
    }

    public static ArrayList<SearchResult> loadFavorites(Context context, int sortMode) {
        ArrayList<SearchResult> places = new ArrayList<>();
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("RecentSearch", new String[]{"_id", "name", "desc", "lat", "lon"},
                null, null, null, null, sortMode == 1 ? "name COLLATE NOCASE" : "_id");
        while (cursor.moveToNext()) {
            SearchResult place = read(cursor, 1);
            if (place != null) {
                // A saved place gets its row id as favoriteId; poiId stays -1.
                place.favoriteId = cursor.getLong(0);
                places.add(place);
            }
        }
        cursor.close();
        return places;
    }

    /**
     * Name, address, latitude and longitude from four columns starting at first; null for a row
     * without coordinates.
     */
    public static SearchResult read(Cursor cursor, int first) {
        try {
            SearchResult result = new SearchResult();
            result.name = cursor.getString(first);
            result.address = cursor.getString(first + 1);
            // Coordinates are read as text and parsed. A null column makes parseDouble throw
            // NullPointerException, and text such as "abc" throws NumberFormatException; both end
            // in null.
            result.latitude = Double.parseDouble(cursor.getString(first + 2));
            result.longitude = Double.parseDouble(cursor.getString(first + 3));
            return result;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
