/*
 * A two-button alert that forwards the user's choice to a Listener set from outside, and keeps no
 * other state. The positive button calls onUpgrade and the negative one calls onCancel. If
 * listener is still null when a button is pressed, the press only closes the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garraren.maps.batchgeocode.R;

/**
 * Tells a free user that the stop limit is reached and offers the upgrade; the answer goes to
 * listener.
 */
public class UpgradeDialogFragment extends DialogFragment {
    public interface Listener {
        void onUpgrade();

        void onCancel();
    }

    /**
     * Set by the caller before the dialog is shown; it is a plain field, not put into the
     * fragment's arguments.
     */
    public Listener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() supplies the builder's context, so the dialog can only be built while the
        // fragment is attached.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.account_limit)
                .setMessage(R.string.buy_message)
                .setPositiveButton(R.string.menu_buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onUpgrade();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancel();
                    }
                })
                .create();
    }
}
