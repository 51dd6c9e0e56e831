package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import com.garraren.maps.batchgeocode.App;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The device location: the fused location client with its request and callback, the last fix,
 * live data of the fixes, and reverse geocoding by the platform Geocoder.
 */
public enum Geocoder2 {
    INSTANCE;

    /** The newest fix, null until one arrives. */
    public Location lastLocation;
    /** Gets only the first fix after lastLocation was null. */
    public final MutableLiveData<Location> firstLocationData = new MutableLiveData<>();
    /** Gets every fix. */
    public final MutableLiveData<Location> locationData = new MutableLiveData<>();
    public final FusedLocationProviderClient locationClient;
    public final LocationRequest locationRequest;
    public final LocationCallbackAdapter locationCallback = new LocationCallbackAdapter(this);

    Geocoder2() {
        locationClient = LocationServices.getFusedLocationProviderClient(App.appContext);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }

    public LatLng getLastKnownLocation() {
        Location location = lastLocation;
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /** The first address the platform geocoder gives for the point, or null. */
    public Address getAddress(double latitude, double longitude) {
        Context context = App.appContext;
        if (context == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The address of the last fix. Without a fix, asks the client for its last location, which
     * reaches the callback later, and returns null.
     */
    public Address getLastAddress(LocationCallback callback) {
        Location location = lastLocation;
        if (location != null) {
            return getAddress(location.getLatitude(), location.getLongitude());
        }
        try {
            locationClient.getLastLocation().addOnCompleteListener(new LocationTaskListener(this, callback));
        } catch (SecurityException ignored) {
        }
        return null;
    }
}
