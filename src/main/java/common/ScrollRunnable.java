package common;

import android.view.View;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupEdit;

/**
 * Mode 2: scrolls the group edit sheet's colour row to the selected colour once laid out.
 */
public class ScrollRunnable implements Runnable {
    public final int mode;
    public final BottomFragmentGroupEdit sheet;

    public ScrollRunnable(int mode, BottomFragmentGroupEdit sheet) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        View button = sheet.radioGroup.getChildAt(sheet.selectedIndex);
        if (button != null) {
            sheet.horizontalScrollView.smoothScrollTo(button.getLeft(), 0);
        }
    }
}
