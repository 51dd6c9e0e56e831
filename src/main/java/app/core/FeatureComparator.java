package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

/**
 * Orders search features by their distance from MapController.map, nearest first; without that
 * point the order stays as the service gave it.
 */
public class FeatureComparator implements Comparator<GeocodeResponse.GeocodeFeature> {
    @Override
    public int compare(GeocodeResponse.GeocodeFeature a, GeocodeResponse.GeocodeFeature b) {
        if (MapController.map == null) return 0;
        return distanceFrom(a) - distanceFrom(b);
    }

    /**
     * Feature coordinates are [lng, lat].
     */
    public final int distanceFrom(GeocodeResponse.GeocodeFeature feature) {
        double[] c = feature.geometry.coordinates;
        return FormatUtils.distanceMeters(MapController.map, new LatLng(c[1], c[0]));
    }
}
