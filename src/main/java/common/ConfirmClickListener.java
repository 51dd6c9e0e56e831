/*
 * The group edit sheet's listener is cast to the group manager's callback, which carries the
 * group's list index and the manager's adapter. Both edit paths write into the shared
 * MarkerGroupRegistry singleton that the manager's list shows, so the adapter is told to redraw
 * afterwards.
 */
package common;

import android.view.View;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupEdit;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupManager$GroupEditCallbackImpl;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupSelect;

import app.core.ItemState;
import app.core.MarkerGroupRegistry;

/**
 * Mode 3: the group edit sheet's done stores the name and colour slot in the group registry (a new
 * group for index -1) and refreshes the manager's list. Mode 4: the group select sheet's cancel.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final Object sheet;

    public ConfirmClickListener(int mode, Object sheet) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        if (mode == 3) {
            BottomFragmentGroupEdit groupSheet = (BottomFragmentGroupEdit) sheet;
            BottomFragmentGroupManager$GroupEditCallbackImpl callback = (BottomFragmentGroupManager$GroupEditCallbackImpl) groupSheet.listener;
            if (callback != null) {
                MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
                String name = groupSheet.groupNameView.getText().toString();
                // An index of -1 is what the add button passes to showGroupEdit, so it means a new
                // group. nextId is incremented before it is used, so each new group gets a fresh
                // id that is then the map key.
                if (callback.groupIndex == -1) {
                    int id = registry.nextId.incrementAndGet();
                    registry.groups.put(id, new ItemState(id, name, "", groupSheet.selectedIndex, "", 0));
                } else {
                    // An existing group is found by its list position, and its name and colour
                    // slot are overwritten in place; the slot is kept in count.
                    ItemState group = registry.getGroupAt(callback.groupIndex);
                    group.name = name;
                    group.count = groupSheet.selectedIndex;
                }
                // The registry changed under the adapter, so the rows must be redrawn to show the
                // new name or colour.
                callback.adapter.notifyDataSetChanged();
            }
            // The sheet closes even with no callback attached; nothing is stored then.
            groupSheet.dismiss();
        } else {
            ((BottomFragmentGroupSelect) sheet).dismiss();
        }
    }
}
