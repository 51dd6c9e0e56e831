package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Chains another callback after saving and redrawing the marker on success.
 */
public class ShowResultCallback implements TaskCallback {
    public final TaskCallback callback;
    public final ShowMapActivity activity;
    public final int index;

    public ShowResultCallback(ShowMapActivity showMapActivity, int i, TaskCallback taskCallback) {
        this.activity = showMapActivity;
        this.index = i;
        this.callback = taskCallback;
    }

    @Override
    public void onSuccess() {
        // index is used as the marker id. A null result means nothing is saved, but the chained
        // callback still runs.
        MarkerRecord markerById = MapMarkerStore.getInstance().getMarkerById(this.index);
        if (markerById != null) {
            ShowMapActivity showMapActivity = this.activity;
            PlanStore.saveMarker(showMapActivity, showMapActivity.plan.id, markerById);
            this.activity.refreshAddressList();
            this.activity.updateMarker(this.index);
        }
        TaskCallback next = this.callback;
        if (next != null) {
            next.onSuccess();
        }
    }

    @Override
    public void onFailure() {
        ShowMapActivity showMapActivity = this.activity;
        ShowMapActivity.onMarkerFailed(showMapActivity, this.index);
    }
}
