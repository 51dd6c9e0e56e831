/*
 * Passes a tap on a group list row to the map activity's group editor.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * A row of the group manager: opens the group's edit dialog.
 */
public class GroupClickListener implements AdapterView.OnItemClickListener {
    public final ShowMapActivity activity;
    public final GroupAdapter adapter;

    public GroupClickListener(ShowMapActivity activity, GroupAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position, not the row id, selects the group, and the list's adapter is passed on
        // with it.
        activity.showEditGroupDialog(position, adapter);
    }
}
