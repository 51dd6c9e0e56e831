package common;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Mode 1: the route sheet's negative button closes it without saving.
 */
public class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogFragment sheet;

    public DismissClickListener(int mode, DialogFragment sheet) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        sheet.dismiss();
    }
}
