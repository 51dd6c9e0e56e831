/*
 * Feeds fused location updates into a Geocoder2. Each result's last location becomes lastLocation
 * and is posted to locationData; the first one, while lastLocation is still null, also goes to
 * firstLocationData.
 */
package app.core;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

public class LocationCallbackAdapter extends com.google.android.gms.location.LocationCallback {
    public final Geocoder2 source;

    public LocationCallbackAdapter(Geocoder2 mf) {
        source = mf;
    }

    @Override
    public void onLocationResult(LocationResult ls) {
        super.onLocationResult(ls);
        Geocoder2 mf = source;
        Location location = ls.getLastLocation();
        // Read before lastLocation is overwritten, otherwise the first-fix post could never fire.
        boolean wasCold = mf.lastLocation == null;
        mf.lastLocation = location;
        if(wasCold) mf.firstLocationData.postValue(location);
        mf.locationData.postValue(location);
    }
}
