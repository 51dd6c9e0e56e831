/*
 * Orders points by their distance in meters from `MapController.map`.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

/**
 * Points are ordered by their distance in meters from MapController.map, as computed by
 * FormatUtils.distanceMeters.
 */
public class DistanceComparator3 implements Comparator {
    /**
     * Points without two coordinates get `Integer.MAX_VALUE`, so they sort after located points.
     * The same value is returned for every point while the map is null, so all points then compare
     * equal.
     */
    public final int distanceFrom(GeoPoint point) {
        if (MapController.map == null)
            return Integer.MAX_VALUE;
        if (point.coordinates == null)
            return Integer.MAX_VALUE;
        if (point.coordinates.length != 2)
            return Integer.MAX_VALUE;
        LatLng latLng = new LatLng(point.coordinates[0], point.coordinates[1]);
        return FormatUtils.distanceMeters(MapController.map, latLng);
    }

    @Override
    public int compare(Object o1, Object o2) {
        GeoPoint point1 = (GeoPoint) o1;
        GeoPoint point2 = (GeoPoint) o2;

        // A negative result puts `o1` first, so points sort nearest first.
        return distanceFrom(point1) - distanceFrom(point2);
    }
}
