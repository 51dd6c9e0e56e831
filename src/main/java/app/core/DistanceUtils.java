package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

/**
 * Great-circle distances.
 */
public class DistanceUtils {

    /**
     * Metres between the two points.
     */
    public static double computeDistance(LatLng from, LatLng to) {
        return SphericalUtil.computeDistanceBetween(from, to);
    }
}
