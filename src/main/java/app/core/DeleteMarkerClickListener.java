package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * OK of the marker sheet's delete question: the map removes the marker (store, database, map,
 * undo entry).
 */
public class DeleteMarkerClickListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;
    public final int markerId;

    public DeleteMarkerClickListener(ShowMapActivity activity, int markerId) {
        this.activity = activity;
        this.markerId = markerId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ShowMapActivity.deleteMarker(activity, markerId);
    }
}
