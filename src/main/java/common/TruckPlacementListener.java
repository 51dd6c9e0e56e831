package common;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentPlaceInTruck;
import com.garraren.maps.batchgeocode.search.StopsActivityList;

import app.core.MarkerRecord;

/**
 * Keeps the truck placement picked for the stop at position (its flags; -1 when cleared) and
 * redraws the list.
 */
public class TruckPlacementListener implements BottomFragmentPlaceInTruck.PlaceInTruckCallback {
    public final StopsActivityList activity;
    public final MarkerRecord stop;
    public final int position;

    public TruckPlacementListener(StopsActivityList activity, MarkerRecord stop, int position) {
        this.activity = activity;
        this.stop = stop;
        this.position = position;
    }

    @Override
    public void onFragmentPlaceInTruck(int newFlags) {
        stop.flags = newFlags;
        activity.adapter.notifyDataSetChanged();
    }
}
