package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The bottom bar's edit button: opens the editor of the marker whose info window is shown (the
 * button is enabled only while one is).
 */
public class EditMarkerClickListener implements View.OnClickListener {
    public final ShowMapActivity activity;

    public EditMarkerClickListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (MarkerRecord record : activity.markerRepository.getMarkers()) {
            if (record.marker != null && record.marker.isInfoWindowShown()) {
                activity.onInfoWindowClick(record.marker);
                return;
            }
        }
    }
}
