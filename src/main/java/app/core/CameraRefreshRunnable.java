/*
 * Repeating task that, every two seconds, starts a geocode lookup for the map's camera centre when
 * the centre has moved and no lookup is pending.
 */
package app.core;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.CameraPosition;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class CameraRefreshRunnable implements Runnable {
    public final ShowMapActivity activity;

    public CameraRefreshRunnable (ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The counter is incremented on every run, so lookups are tried only while it is below 30
        // beforehand.
        if (activity.addressIndex++ < 30) {
            if (! activity.addressPending) {
                ShowMapGeocodeCallback l = new ShowMapGeocodeCallback(activity);

                AsyncTask<LocationQuery, Void, GeocodeResult> t = new GeocodeTask2(activity, l);

                if (activity.map != null) {
                    CameraPosition c = activity.map.getCameraPosition();

                    if (activity.lastLatLng == null ||
                            ! c.target.equals(activity.lastLatLng)) {
                        activity.lastLatLng = c.target;

                        // Set before executing, so later runs skip while it stays set.
                        activity.addressPending = true;

                        t.execute(new LocationQuery(c.target.latitude, c.target.longitude));
                    }
                }
            }
        }

        // Reposts itself every 2000 ms regardless of outcome.
        activity.uiHandler.postDelayed(this, 2000L);

    }
}
