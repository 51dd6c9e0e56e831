package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

/**
 * Orders the batch controller's stops by their distance from (lat, lng), nearest first.
 */
public class DistanceComparator implements Comparator<BatchRouteController.StopMarker> {
    public final LatLng from;

    public DistanceComparator(double lat, double lng) {
        this.from = new LatLng(lat, lng);
    }

    @Override
    public int compare(BatchRouteController.StopMarker a, BatchRouteController.StopMarker b) {
        return FormatUtils.distanceMeters(from, a.location) - FormatUtils.distanceMeters(from, b.location);
    }
}
