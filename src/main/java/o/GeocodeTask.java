package o;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import androidx.fragment.app.FragmentTransaction;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentScannedNotGocodedDialog;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;

import java.util.ArrayList;
import java.util.List;

import common.NotGeocodedListener;
import common.Stop;
import core.StopImportItem;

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
        for (Stop stop : new ArrayList<>(activity.stops)) {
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
                sheet.currentIndex = missing;
                sheet.listener = new NotGeocodedListener() {
                    @Override
                    public void onAddNow() {
                        addToMap(activity);
                    }

                    @Override
                    public void onWillFix() {
                    }
                };
                try {
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.add(sheet, "tag_bsfsng");
                    ft.commit();
                } catch (IllegalStateException e) {
                }
            }
        });
    }

    /**
     * Returns the found stops to the caller as "stops" (the map's stop import result), unless the
     * free limit stops them; nothing found keeps the screen open.
     */
    public static void addToMap(MultiAddressScannerResultsActivity activity) {
        ArrayList<StopImportItem> items = new ArrayList<>();
        for (Stop stop : activity.stops) {
            if (stop.geocodeStatus == 1) {
                StopImportItem item = new StopImportItem();
                item.name = stop.address;
                item.address = stop.address;
                item.notes = stop.note;
                item.latitude = stop.latitude;
                item.longitude = stop.longitude;
                items.add(item);
            }
        }
        if (items.isEmpty() || activity.showPromoDialog(items.size())) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("stops", items));
        activity.finish();
    }
}
