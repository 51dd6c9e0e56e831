package common;

import android.view.View;
import android.widget.CompoundButton;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentEditRoute;

/**
 * Checking "tomorrow" makes tomorrow the route's date and hides a calendar date shown before.
 */
public class TomorrowCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BottomFragmentEditRoute sheet;

    public TomorrowCheckListener(BottomFragmentEditRoute sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            sheet.selectedDate = sheet.tomorrowDate;
            sheet.customDate.setVisibility(View.GONE);
            sheet.updateNameHint();
        }
    }
}
