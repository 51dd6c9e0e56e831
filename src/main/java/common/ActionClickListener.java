package common;

import android.view.View;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentEditRoute;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupEdit;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupManager$GroupEditCallbackImpl;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupSelect;

import app.core.GroupView;

/**
 * The main button of three sheets: mode 2 saves the route sheet, mode 4 deletes the group being
 * edited, mode 5 returns the group picked in the group select sheet. Each closes its sheet.
 */
public class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object sheet;

    public ActionClickListener(int mode, Object sheet) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 2: {
                BottomFragmentEditRoute routeSheet = (BottomFragmentEditRoute) sheet;
                // An empty title takes the date-based name shown as its hint.
                String name = routeSheet.nameTxt.getText().toString();
                CharSequence hint = routeSheet.nameTxt.getHint();
                if (name.length() == 0 && hint != null) {
                    name = hint.toString();
                }
                if (routeSheet.listener != null) {
                    routeSheet.listener.onRouteSaved(name, routeSheet.descTxt.getText().toString(), routeSheet.selectedDate);
                }
                routeSheet.dismiss();
                break;
            }
            case 4: {
                BottomFragmentGroupEdit groupSheet = (BottomFragmentGroupEdit) sheet;
                // The group manager's host activity removes the group and its stops.
                BottomFragmentGroupManager$GroupEditCallbackImpl callback = (BottomFragmentGroupManager$GroupEditCallbackImpl) groupSheet.listener;
                if (callback != null) {
                    ((GroupView) callback.manager.host).removeGroup(callback.groupIndex, callback.adapter);
                }
                groupSheet.dismiss();
                break;
            }
            case 5: {
                BottomFragmentGroupSelect selectSheet = (BottomFragmentGroupSelect) sheet;
                if (selectSheet.listener != null) {
                    selectSheet.listener.onGroupSelected(selectSheet.selectedGroupId);
                }
                selectSheet.dismiss();
                break;
            }
        }
    }
}
