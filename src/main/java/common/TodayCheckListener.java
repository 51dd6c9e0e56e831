package common;

import android.view.View;
import android.widget.CompoundButton;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentEditRoute;

/**
 * Checking "today" makes today the route's date and hides a calendar date shown before.
 */
public class TodayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BottomFragmentEditRoute sheet;

    public TodayCheckListener(BottomFragmentEditRoute sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            sheet.selectedDate = sheet.todayDate;
            sheet.customDate.setVisibility(View.GONE);
            sheet.updateNameHint();
        }
    }
}
