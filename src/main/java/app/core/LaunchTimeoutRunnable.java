package app.core;

import com.garraren.maps.batchgeocode.LauncherActivity;

/**
 * Opens the map when the splash screen has waited too long for billing.
 */
public class LaunchTimeoutRunnable implements Runnable {
    public final LauncherActivity activity;

    public LaunchTimeoutRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openMapAndFinish();
    }
}
