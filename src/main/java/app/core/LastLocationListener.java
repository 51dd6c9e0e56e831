package app.core;

import android.location.Location;

import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Takes the fused client's last location: keeps it as the tracker's last fix and moves the map
 * to it. Without a fix the camera stays where it is.
 */
public class LastLocationListener implements OnCompleteListener<Location> {
    public final ShowMapActivity activity;

    public LastLocationListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Location> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            Location location = task.getResult();
            Geocoder2.INSTANCE.setLastLocation(location);
            activity.moveCameraToLocation(location);
        }
    }
}
