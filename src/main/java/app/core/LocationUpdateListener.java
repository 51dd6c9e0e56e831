/*
 * On each location change, reverse-geocodes the latitude and longitude through the shared
 * Geocoder2 instance and hands the resulting Address to the bound ShowMapActivity's
 * saveDistanceUnitFromAddress.
 */
package app.core;

import android.location.Address;
import android.location.Location;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class LocationUpdateListener implements LocationCallback {
    public final ShowMapActivity activity;

    public LocationUpdateListener(ShowMapActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onLocationChanged(Location location) {
        Geocoder2 geocoder2 = Geocoder2.INSTANCE;
        Address addr = geocoder2.getAddress(location.getLatitude(), location.getLongitude());

        this.activity.saveDistanceUnitFromAddress(addr);

    }
}
