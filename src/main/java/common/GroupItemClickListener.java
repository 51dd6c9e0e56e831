package common;

import android.view.View;
import android.widget.AdapterView;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupManager;

import app.core.GroupAdapter;

/**
 * A tapped group of the group manager's list opens the group editor for it.
 */
public class GroupItemClickListener implements AdapterView.OnItemClickListener {
    public final BottomFragmentGroupManager manager;
    public final GroupAdapter adapter;

    public GroupItemClickListener(BottomFragmentGroupManager manager, GroupAdapter adapter) {
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        manager.showGroupEdit(position, adapter);
    }
}
