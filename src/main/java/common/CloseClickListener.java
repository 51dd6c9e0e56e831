package common;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Closes a sheet without changes: mode 2 the group edit sheet's cancel, mode 3 the group
 * manager's done.
 */
public class CloseClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogFragment sheet;

    public CloseClickListener(int mode, DialogFragment sheet) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        sheet.dismiss();
    }
}
