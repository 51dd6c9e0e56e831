package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import core.StopEditListener;

/**
 * The stop edit sheet's listener on the map: a save stores and redraws the marker, a removal
 * deletes it from the map. A save or cancel is then passed on to callback, if any.
 */
public class ShowResultCallback implements StopEditListener {
    public final StopEditListener callback;
    public final ShowMapActivity activity;
    public final int index;

    public ShowResultCallback(ShowMapActivity showMapActivity, int index, StopEditListener taskCallback) {
        this.activity = showMapActivity;
        this.index = index;
        this.callback = taskCallback;
    }

    @Override
    public void onSaved() {
        // index is used as the marker id. A null result means nothing is saved, but the chained
        // callback still runs.
        MarkerRecord markerById = MapMarkerStore.getInstance().getMarkerById(this.index);
        if (markerById != null) {
            ShowMapActivity showMapActivity = this.activity;
            PlanStore.saveMarker(showMapActivity, showMapActivity.mapData.id, markerById);
            this.activity.refreshAddressList();
            this.activity.updateMarkerOnMap(this.index);
        }
        StopEditListener next = this.callback;
        if (next != null) {
            next.onSaved();
        }
    }

    @Override
    public void onCancelled() {
        if (this.callback != null) {
            this.callback.onCancelled();
        }
    }

    @Override
    public void onRemove() {
        ShowMapActivity showMapActivity = this.activity;
        ShowMapActivity.deleteMarker(showMapActivity, this.index);
    }
}
