/*
 * Wraps ShowMapActivity.selectMarker for one MarkerRecord in a Runnable, so the selection can be
 * handed to a Handler or executor and run later.
 */
package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class ShowResultRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final MarkerRecord result;

    public ShowResultRunnable(ShowMapActivity showMapActivity, MarkerRecord routeStop) {
        this.activity = showMapActivity;
        this.result = routeStop;
    }

    @Override
    public void run() {
        this.activity.selectMarker(this.result);
    }
}
