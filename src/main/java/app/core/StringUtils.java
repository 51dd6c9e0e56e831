/*
 * Thin static wrappers over string concatenation, a StringBuilder constructor, a date-column
 * reformat through MapUtils and a marker lookup that defers to the store passed in; none of them
 * keeps state.
 */
package app.core;

import android.database.Cursor;

/**
 * Small string helpers.
 */
public class StringUtils {

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }

    public static String concat(String text, long number) {
        return text + number;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * A date column in the ISO form MapUtils writes; "" when empty or unreadable.
     */
    public static String readDate(Cursor cursor, int column) {
        // The column text goes through MapUtils' parser and then its formatter, so the result has
        // MapUtils' output form, not the stored text.
        return MapUtils.formatIsoDate(MapUtils.parseIsoDate(cursor.getString(column)));
    }

    public static MarkerRecord findMarkerById(int id, MapMarkerStore store) {
        return store.getMarkerById(id);
    }
}
