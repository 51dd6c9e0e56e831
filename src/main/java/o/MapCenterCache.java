package o;

import com.google.android.gms.maps.model.LatLng;

/**
 * The map centre handed to the route details screen by its caller.
 */
public class MapCenterCache {
    public static LatLng center;
}
