package app.core;

import android.location.Location;

/**
 * Receives a device location.
 */
public interface LocationCallback {
    void onLocationChanged(Location location);
}
