/*
 * Reacts to every emitted value the same way: true, false or null all make the launcher activity
 * open the map and finish.
 */
package app.core;

import androidx.lifecycle.Observer;

import com.garraren.maps.batchgeocode.LauncherActivity;

public class ActivityObserver implements Observer<Boolean>{

    public final LauncherActivity activity;

    public ActivityObserver(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public void onChanged(Boolean data) {
                this.activity.openMapAndFinish();
    }

}
