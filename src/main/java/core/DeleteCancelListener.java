/*
 * Negative-button handler for the stop delete confirmation: a click only dismisses that dialog, so
 * the edit sheet stays open and its listener is not called.
 */
package core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

/**
 * Keeps the stop: closes the delete confirmation only.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {
    public final BottomFragmentStopEdit sheet;

    public DeleteCancelListener(BottomFragmentStopEdit sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
