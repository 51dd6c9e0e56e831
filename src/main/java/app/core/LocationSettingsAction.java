package app.core;

import android.content.Intent;
import android.provider.Settings;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Opens the system location settings; the map screen checks the location services again when it
 * gets result 30.
 */
public class LocationSettingsAction implements Runnable {
    public final ShowMapActivity activity;

    public LocationSettingsAction(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 30);
    }
}
