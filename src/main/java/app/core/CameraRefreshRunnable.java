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

        // The count is checked before it is incremented, so geocoding is tried only while it is
        // below 30. The 2-second reposting continues after that.
        if (activity.cameraCheckCount++ < 30) {
            if (! activity.geocodeRunning) {
                ShowMapGeocodeCallback l = new ShowMapGeocodeCallback(activity);

                AsyncTask<LocationQuery, Void, GeocodeResult> t = new GeocodeTask2(activity, l);

                if (activity.map != null) {
                    CameraPosition c = activity.map.getCameraPosition();

                    // A geocode starts only when the camera target has changed. geocodeRunning
                    // also prevents overlapping lookups.
                    if (activity.lastCameraTarget == null ||
                            ! c.target.equals(activity.lastCameraTarget)) {
                        activity.lastCameraTarget = c.target;

                        activity.geocodeRunning = true;

                        t.execute(new LocationQuery(c.target.latitude, c.target.longitude));
                    }
                }
            }
        }

        // The runnable always reposts itself. To stop it, remove it from the handler.
        activity.handler.postDelayed(this, 2000L);

    }
}
