/*
 * Dialog fragment that shows a Dialog assigned from outside and passes cancel events on to an
 * optional listener.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public class DialogFragmentWithListener extends BaseDialogFragment {
    public Dialog dialog = null;
    public DialogInterface.OnCancelListener cancelListener = null;

    public DialogFragmentWithListener() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When no dialog is assigned, the fragment turns off dialog display and null is returned.
        if (dialog == null) {
            setShowsDialog(false);
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel is forwarded only when a listener is set; otherwise it is ignored.
        if(cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
