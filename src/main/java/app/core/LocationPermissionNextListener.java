package app.core;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * "Next" on the screen explaining the location permission: asks the system for it; the answer
 * comes back as request 61.
 */
public class LocationPermissionNextListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;

    public LocationPermissionNextListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 61);
    }
}
