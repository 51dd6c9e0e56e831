/*
 * Runs over a copy of the activity's stops, geocoding each non-blank address to its first Geocoder
 * match and counting misses, then posts the outcome to the UI thread. There the progress dialog
 * closes, and either addToMap runs at once or the not-geocoded sheet is added. addToMap saves each
 * found stop as a marker under the current map id and finishes with RESULT_OK.
 */
package o;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentTransaction;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentScannedNotGocodedDialog;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;

import java.util.ArrayList;
import java.util.List;

import common.NotGeocodedListener;
import common.Stop;
import app.core.IdGenerator;
import app.core.MapMarkerStore;
import app.core.MarkerRecord;

/**
 * Geocodes the scanned addresses off the UI thread (geocodeStatus 1 found, 0 not found). When all
 * are found the stops go to the map; otherwise the not-geocoded sheet lets the user add the found
 * ones now or stay to fix the others.
 */
public class GeocodeTask implements Runnable {
    public final MultiAddressScannerResultsActivity activity;

    public GeocodeTask(MultiAddressScannerResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Geocoder geocoder = new Geocoder(activity);
        int notFound = 0;
        // Iterating a copy keeps changes to the activity's list from breaking the loop; the Stop
        // objects are shared, so the results land on the originals.
        for (Stop stop : new ArrayList<>(activity.stops)) {
            // Blank addresses are skipped and keep their earlier status, so they are never counted
            // as missing.
            if (stop.address == null || stop.address.trim().length() == 0) {
                continue;
            }
            try {
                List<Address> found = geocoder.getFromLocationName(stop.address, 1);
                if (found != null && !found.isEmpty()) {
                    stop.latitude = found.get(0).getLatitude();
                    stop.longitude = found.get(0).getLongitude();
                    stop.geocodeStatus = 1;
                } else {
                    stop.geocodeStatus = 0;
                }
            } catch (Exception e) {
                // Any exception from the Geocoder counts the stop as not found.
                stop.geocodeStatus = 0;
            }
            if (stop.geocodeStatus == 0) {
                notFound++;
            }
        }
        final int missing = notFound;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportManager.INSTANCE.hideProgress();
                if (missing == 0) {
                    addToMap(activity);
                    return;
                }
                BottomFragmentScannedNotGocodedDialog sheet = new BottomFragmentScannedNotGocodedDialog();
                sheet.addresses = activity.stops;
                // The sheet gets the miss count in its currentIndex field; 2 unmatched stops out
                // of 5 give 2.
                sheet.currentIndex = missing;
                sheet.listener = new NotGeocodedListener() {
                    @Override
                    public void onAddNow() {
                        addToMap(activity);
                    }

                    // Choosing to fix keeps the screen as it is, and nothing is saved.
                    @Override
                    public void onWillFix() {
                    }
                };
                try {
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.add(sheet, "tag_bsfsng");
                    // commitAllowingStateLoss lets the sheet be added even after the activity has
                    // saved its state; any IllegalStateException still thrown is caught, and the
                    // sheet is then not shown.
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }
        });
    }

    /**
     * Adds the found stops to the current map (the map's store, saved with its plan) unless the
     * free limit stops them, then closes; nothing found keeps the screen open.
     */
    public static void addToMap(MultiAddressScannerResultsActivity activity) {
        ArrayList<Stop> found = new ArrayList<>();
        for (Stop stop : activity.stops) {
            if (stop.geocodeStatus == 1) {
                found.add(stop);
            }
        }
        // A true result from showPromoDialog for the found count ends here with nothing saved.
        if (found.isEmpty() || activity.showPromoDialog(found.size())) {
            return;
        }
        // Reads -1 when no current map id is stored.
        long mapId = PreferenceManager.getDefaultSharedPreferences(activity).getLong("current_map_id", -1L);
        for (Stop stop : found) {
            // Each marker gets a fresh id, the address as its title and the stop's note; its
            // coordinates are set just after.
            MarkerRecord marker = new MarkerRecord(IdGenerator.INSTANCE.nextId(), stop.address, "", 1, stop.note);
            marker.setPosition(stop.latitude, stop.longitude);
            marker.setAddress(stop.address);
            MapMarkerStore.getInstance().saveMarker(activity, mapId, marker);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
