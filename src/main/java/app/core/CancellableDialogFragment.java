/*
 * DialogFragment that displays a Dialog handed in from outside through the public dialog field and
 * passes cancellation on to an optional listener.
 */
package app.core;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancellableDialogFragment extends DialogFragment {
    public Dialog dialog = null;
    public DialogInterface.OnCancelListener cancelListener = null;
    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is optional, so a cancel with no listener set is ignored.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no supplied dialog, showsDialog is switched off so the fragment is not shown as a
        // dialog and the null return is never used as one.
        if(dialog==null){
            this.setShowsDialog(false);
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

}
