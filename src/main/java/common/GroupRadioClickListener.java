package common;

import android.view.View;
import android.widget.RadioGroup;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupEdit;

/**
 * Mode 0: a colour button of the group edit sheet was tapped. Its id is the colour slot, which
 * becomes the sheet's selectedIndex; only that button keeps the selected background.
 */
public class GroupRadioClickListener implements View.OnClickListener {
    public final int mode;
    public final BottomFragmentGroupEdit sheet;
    public final SegmentButton button;

    public GroupRadioClickListener(int mode, BottomFragmentGroupEdit sheet, SegmentButton button) {
        this.mode = mode;
        this.sheet = sheet;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        RadioGroup group = sheet.radioGroup;
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setBackgroundResource(R.drawable.txt_segmented_notselected);
        }
        button.setBackgroundResource(R.drawable.txt_segmented_selected);
        sheet.selectedIndex = button.getId();
    }
}
