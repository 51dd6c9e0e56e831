/*
 * Reports the outcome of a geocoding batch on a ShowMapActivity. It refreshes the address list and
 * count label and toasts the number of results. It then either lists the failed addresses in a
 * dialog or, when nothing was found, says that the search name had no match. Finally it centers
 * the map on a single found address. The two SparseArrays map keys to failed address text and to
 * found Address objects. Because it creates toasts and dialogs, it has to run on a thread with a
 * Looper, such as the main thread.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class GeocodeResultsRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final int resultCount;
    public final AddressListFragment fragment;
    public final SparseArray failedAddresses;
    public final SparseArray foundAddresses;

    public GeocodeResultsRunnable(ShowMapActivity activity, int resultCount, AddressListFragment fragment,
                                  SparseArray failedAddresses, SparseArray foundedLocations) {
        this.activity = activity;
        this.resultCount = resultCount;
        this.fragment = fragment;
        this.failedAddresses = failedAddresses;
        this.foundAddresses = foundedLocations;
    }

    @Override
    public void run() {
        // The list refresh and the toast happen only for a positive count; a count of zero skips
        // straight to the failure checks.
        if (resultCount > 0) {
            fragment.resetList();
            activity.updateCountLabel();

            StringBuilder sb = new StringBuilder();
            sb.append(activity.getResources().getString(R.string.geocoder)).append(" ");
            // A count of 1 uses the singular string with no number. A count of 3 gives the
            // geocoder label, a space, "3 ", then the plural string.
            if (resultCount == 1)
                sb.append(activity.getResources().getString(R.string.geocoder_result));
            else
                sb.append(resultCount).append(" ").append(activity.getResources().getString(R.string.geocoder_results));
            Toast.makeText(activity, sb.toString(), Toast.LENGTH_LONG).show();
        }

        if (failedAddresses.size() > 0) {
            // The items follow the SparseArray's key order. Each value is cast to CharSequence, so
            // every failed entry must be text.
            CharSequence[] items = new CharSequence[failedAddresses.size()];

            for (int i = 0; i < failedAddresses.size(); i++) {
                int key = failedAddresses.keyAt(i);
                items[i] = (CharSequence) failedAddresses.get(key);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // The title shows failed over found counts; for example, 2 failed and 5 found gives
            // "Not geocoded  (2/5) :".
            builder.setTitle("Not geocoded  (" + failedAddresses.size() + "/"
                    + foundAddresses.size() + ") :");
            // Both listeners are empty, so tapping an item or OK only closes the dialog.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();

        } else if (failedAddresses.size() == 0 && foundAddresses.size() == 0
                && activity.geocodeState.name != null) {
            // Reached only when nothing failed. The message also requires that nothing was found
            // and that a search name is set.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("We could not find '" + activity.geocodeState.name + "'" + "\n"
                    + "Please try your search again.").setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        }

        //center map on single result
        if (foundAddresses != null && foundAddresses.size() == 1 && activity.map != null) {
            // valueAt(0) takes the single entry whatever key it is stored under.
            Address address = (Address) foundAddresses.valueAt(0);
            // A null entry leaves the camera where it is; otherwise the camera animates to the
            // address at zoom level 15.
            if (address != null) {
                int padding = activity.getWindowManager().getDefaultDisplay().getWidth() * 10 / 100;
                activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatitude(),
                        address.getLongitude()), 15.0F));
            }
        }
    }
}
