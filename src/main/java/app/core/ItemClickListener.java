/*
 * A click opens the activity's edit-group dialog for the bound GroupAdapter item, with -1 passed
 * as the first argument.
 */
package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class ItemClickListener implements View.OnClickListener {

    public final ShowMapActivity activity;

    public final GroupAdapter item;

    public ItemClickListener(ShowMapActivity showMapActivity, GroupAdapter item2) {
        this.activity = showMapActivity;
        this.item = item2;
    }

    @Override
    public void onClick(View view) {
        this.activity.showEditGroupDialog(-1, this.item);
    }
}
