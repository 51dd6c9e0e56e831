/*
 * Stores each update's last location on Geocoder2 until an address is resolved, then shows that
 * address in the list and unregisters itself from Geocoder2's location client.
 */
package app.core;

import android.location.Address;
import android.location.Location;
import android.widget.RelativeLayout;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.search.StartEndLocationListActivity;
import com.google.android.gms.location.LocationResult;

/**
 * Location updates for the start/end list: the first resolved address becomes the "my location"
 * row; later updates are ignored.
 */
public class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {
    public final StartEndLocationListActivity activity;

    public LocationUpdateCallback(StartEndLocationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        // Once oMyPosition is set, any further result does nothing, even one that arrives before
        // the removal takes effect.
        if (location == null || activity.oMyPosition != null) {
            return;
        }
        // Stored even when geocoding then fails, so the latest fix is still kept.
        Geocoder2.INSTANCE.lastLocation = location;
        Address address = Geocoder2.INSTANCE.getAddress(location.getLatitude(), location.getLongitude());
        if (address != null) {
            activity.oMyPosition = address;
            activity.showMyLocation((RelativeLayout) activity.findViewById(R.id.startend_location_my_location), address);
            // Updates stay requested while geocoding returns null, so the next result tries again.
            Geocoder2.INSTANCE.locationClient.removeLocationUpdates(this);
        }
    }
}
