package common;

import android.view.View;
import android.widget.RadioGroup;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupSelect;

import java.util.ArrayList;

import app.core.ItemState;

/**
 * A group button of the group select sheet was tapped. Its id is the group's list position; the
 * group's id becomes the sheet's selectedGroupId, and only that button keeps the selected
 * background.
 */
public class GroupSelectClickListener implements View.OnClickListener {
    public final BottomFragmentGroupSelect sheet;
    public final SegmentButton button;
    public final ArrayList<ItemState> groups;

    public GroupSelectClickListener(BottomFragmentGroupSelect sheet, SegmentButton button, ArrayList<ItemState> groups) {
        this.sheet = sheet;
        this.button = button;
        this.groups = groups;
    }

    @Override
    public void onClick(View view) {
        RadioGroup group = sheet.radioGroup;
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setBackgroundResource(R.drawable.txt_segmented_notselected);
        }
        button.setBackgroundResource(R.drawable.txt_segmented_selected);
        sheet.selectedGroupId = groups.get(button.getId()).position;
    }
}
