/*
 * Click listener that toggles the map activity's drawer pane, closing it when it is open and
 * opening it otherwise.
 */
package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class PlayPauseClickListener implements View.OnClickListener {
    public final ShowMapActivity activity;

    public PlayPauseClickListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ShowMapActivity mapActivity = this.activity;
        // The state is read on every click, so the toggle follows the pane no matter how it was
        // last changed.
        if (mapActivity.drawerHelper.isOpen()) {
            mapActivity.drawerHelper.closePane();
        } else {
            mapActivity.drawerHelper.openPane();
        }
    }

}
