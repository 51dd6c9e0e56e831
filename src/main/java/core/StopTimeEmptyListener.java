/*
 * Click handler for the empty-value button of the time-window picker dialog: isStart chooses which
 * bound of the sheet's window is reset, and the dialog closes afterwards.
 */
package core;

import android.app.AlertDialog;
import android.view.View;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

/**
 * Clears the sheet's start ("now") or end ("anytime") of the time window.
 */
public class StopTimeEmptyListener implements View.OnClickListener {
    public final BottomFragmentStopEdit sheet;
    public final View rootView;
    public final boolean isStart;
    public final AlertDialog dialog;

    public StopTimeEmptyListener(BottomFragmentStopEdit sheet, View rootView, boolean isStart, AlertDialog dialog) {
        this.sheet = sheet;
        this.rootView = rootView;
        this.isStart = isStart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The chosen value is set to 0, and its label gets the now or anytime string instead of a
        // formatted time.
        if (isStart) {
            sheet.started = 0;
            sheet.tw_start.setText(sheet.getResources().getString(R.string.now));
        } else {
            sheet.ended = 0;
            sheet.tw_end.setText(sheet.getResources().getString(R.string.anytime));
        }
        // The dialog closes only after both the field and its label have changed.
        this.dialog.dismiss();
    }
}
