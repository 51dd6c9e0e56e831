package app.core;

import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Runs on the UI thread once a batch of rows with coordinates has been added: refreshes the list
 * and the map and fits the camera to the markers.
 */
public class BatchCompleteRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final AddressListFragment fragment;
    public final int count;

    public BatchCompleteRunnable(ShowMapActivity activity, AddressListFragment fragment, int count) {
        this.activity = activity;
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        if (fragment != null) {
            fragment.resetList();
        }
        activity.updateCountLabel();
        if (count > 0) {
            activity.fitMapToMarkers();
        }
    }
}
