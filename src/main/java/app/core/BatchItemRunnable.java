/*
 * Runnable that, on whatever thread runs it, selects a marker record in the map activity and then
 * redraws that record's marker by its id.
 */
package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class BatchItemRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final MarkerRecord item;

    public BatchItemRunnable(ShowMapActivity activity, MarkerRecord item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        ShowMapActivity activity = this.activity;
        MarkerRecord item = this.item;
        activity.selectMarker(item);
        this.activity.updateMarkerOnMap(this.item.id);
    }
}
