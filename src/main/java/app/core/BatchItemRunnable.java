package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Selects the stop on the activity first, then asks it to refresh that same stop by id.
 */
public class BatchItemRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final RouteStop item;

    public BatchItemRunnable(ShowMapActivity activity, RouteStop item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        ShowMapActivity activity = this.activity;
        RouteStop item = this.item;
        LatLng defaultTarget = ShowMapActivity.DEFAULT_TARGET;
        activity.selectStop(item);
        this.activity.refreshStop(this.item.id);
    }
}
