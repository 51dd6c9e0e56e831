/*
 * On click, refreshes the activity's address list and closes its drawer pane. It then calls
 * showAllGroups with true, in that order.
 */
package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class MapClickListener implements View.OnClickListener {
    public final ShowMapActivity activity;

    public MapClickListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshAddressList();
        this.activity.drawerHelper.closePane();
        ShowMapActivity.showAllGroups(this.activity, true);
    }
}
