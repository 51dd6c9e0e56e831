/*
 * Enum singleton that holds the sort field, filter field and reverse flag, filled by
 * loadPreferences from the default shared preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum SortPreferences {
    INSTANCE;
    public SortField filterBy = SortField.NO_SET;
    public boolean sortReversed = false;
    public SortField sortBy = SortField.ROUTE_POSITION;

    public enum SortField {
        NAME,
        ADDRESS,
        DATE_CREATED,
        DATE_UPDATED,
        GROUP,
        NO_SET,
        DESC,
        ROUTE_POSITION
    }

    public void loadPreferences(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Fields are stored as ordinals, so reordering SortField changes what saved values mean: a
        // stored 2 reads as DATE_CREATED, and an out-of-range number throws.
        int sortOrdinal = defaultSharedPreferences.getInt("lfcm_sortby", SortField.ROUTE_POSITION.ordinal());
        // Missing values default to ROUTE_POSITION, NAME and false, which differs from the field
        // initializer's NO_SET filter.
        int filterOrdinal = defaultSharedPreferences.getInt("lfcm_filterby", SortField.NAME.ordinal());
        boolean reversed = defaultSharedPreferences.getBoolean("lfcm_sortrevrse", false);
        SortField sortField = SortField.values()[sortOrdinal];
        SortField sortField2 = SortField.values()[filterOrdinal];
        this.sortBy = sortField;
        this.filterBy = sortField2;
        this.sortReversed = reversed;
    }
}
