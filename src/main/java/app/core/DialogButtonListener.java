package app.core;

import android.app.Dialog;
import android.view.View;

/**
 * A button inside a dialog's own layout: closes the dialog, then runs the action.
 */
public class DialogButtonListener implements View.OnClickListener {
    public final Runnable action;
    public final Dialog dialog;

    public DialogButtonListener(Runnable action, Dialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        action.run();
    }
}
