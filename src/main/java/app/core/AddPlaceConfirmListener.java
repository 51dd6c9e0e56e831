package app.core;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * OK of the add-place dialog: keeps the address among the three recent searches and geocodes it;
 * the new marker takes the typed title when the user entered one, else the geocoded address.
 */
public class AddPlaceConfirmListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;

    public AddPlaceConfirmListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String query = activity.addressInput.getText().toString();
        if (query.trim().isEmpty()) {
            return;
        }
        ArrayList<String> recent = activity.getRecentSearches();
        Set<String> searches = new LinkedHashSet<>();
        searches.add(query);
        for (int i = 0; i < recent.size() && searches.size() < 3; i++) {
            if (!recent.get(i).equalsIgnoreCase(query)) {
                searches.add(recent.get(i));
            }
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putStringSet("ADDRESS_SEARCHES", searches).commit();

        String title = activity.addressEditText.getText().toString();
        SparseArray<String> queries = new SparseArray<>(1);
        queries.append(0, query);
        activity.geocodeAddresses(queries, true, query, activity.addPlaceTextChanged && !title.isEmpty() ? title : null, false);
    }
}
