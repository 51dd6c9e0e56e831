package common;

import android.view.View;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupManager;

import app.core.GroupAdapter;

/**
 * The group manager's add button opens the group editor for a new group.
 */
public class AddGroupClickListener implements View.OnClickListener {
    public final BottomFragmentGroupManager manager;
    public final GroupAdapter adapter;

    public AddGroupClickListener(BottomFragmentGroupManager manager, GroupAdapter adapter) {
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        manager.showGroupEdit(-1, adapter);
    }
}
