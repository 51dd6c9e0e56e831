/*
 * Orders marker ids by distance from a fixed point, nearest first, and looks each id up in the
 * MapMarkerStore singleton.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class DistanceComparator2 implements Comparator {
    public LatLng from;

    public DistanceComparator2(LatLng latLng) {
        this.from = latLng;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Integer markerId = (Integer) obj;
        Integer markerId2 = (Integer) obj2;
        MarkerRecord markerById = MapMarkerStore.getInstance().getMarkerById(markerId);
        MarkerRecord markerById2 = MapMarkerStore.getInstance().getMarkerById(markerId2);
        // The result is the difference of the two distances: 120 m against 300 m gives -180, so
        // the first id sorts earlier.
        return FormatUtils.distanceMeters(this.from, markerById.getPosition()) - FormatUtils.distanceMeters(this.from, markerById2.getPosition());
    }
}
