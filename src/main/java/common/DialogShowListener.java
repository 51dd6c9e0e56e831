package common;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garraren.maps.batchgeocode.R;

/**
 * Opens a bottom sheet fully expanded once its dialog is shown. mode only tells the sheets apart
 * (0 not-geocoded list, 1 group edit / group select, 2 group manager); all of them expand.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;

    public DialogShowListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        View bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
