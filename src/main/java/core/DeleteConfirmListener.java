package core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

/**
 * Confirms deleting the edited stop: the sheet's listener removes it and the sheet closes.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final BottomFragmentStopEdit sheet;
    public final int markerId;

    public DeleteConfirmListener(BottomFragmentStopEdit sheet, int markerId) {
        this.sheet = sheet;
        this.markerId = markerId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (sheet.listener != null) {
            sheet.listener.onRemove();
        }
        sheet.dismiss();
    }
}
