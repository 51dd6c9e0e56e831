package common;

import android.view.View;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentGroupSelect;

/**
 * Scrolls the group select sheet's row to the button at index once laid out; offset is added to
 * the button's left edge.
 */
public class ScrollToSelectionRunnable implements Runnable {
    public final int index;
    public final int offset;
    public final BottomFragmentGroupSelect sheet;

    public ScrollToSelectionRunnable(int index, int offset, BottomFragmentGroupSelect sheet) {
        this.index = index;
        this.offset = offset;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        View button = sheet.radioGroup.getChildAt(index);
        if (button != null) {
            sheet.horizontalScrollView.smoothScrollTo(button.getLeft() + offset, 0);
        }
    }
}
