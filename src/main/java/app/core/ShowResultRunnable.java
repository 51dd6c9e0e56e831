package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class ShowResultRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final RouteStop result;

    public ShowResultRunnable(ShowMapActivity showMapActivity, RouteStop routeStop) {
        this.activity = showMapActivity;
        this.result = routeStop;
    }

    /**
     * Lets showStop be posted as a task. The activity reference is held until run executes.
     */
    @Override
    public void run() {
        LatLng defaultLocation = ShowMapActivity.DEFAULT_LOCATION;
        this.activity.showStop(this.result);
    }
}
