package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;

/**
 * Cancel in the choose-sheet dialog: without a sheet there are no columns to map, so the screen
 * closes (RESULT_CANCELED).
 */
public class SheetCancelListener implements DialogInterface.OnClickListener {
    public final DatasetConfigureActivity activity;

    public SheetCancelListener(DatasetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.onBackPressed();
    }
}
