package o;

import androidx.fragment.app.FragmentActivity;

import app.core.UpgradeDialogFragment;

/**
 * The free-limit prompt of the multi-address scanner: upgrading returns 1001 (the caller opens the
 * upgrade screen); declining keeps the scanned stops on screen.
 */
public class DialogListener implements UpgradeDialogFragment.Listener {
    public final UpgradeDialogFragment dialog;

    public DialogListener(UpgradeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onUpgrade() {
        FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            activity.setResult(1001);
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
    }
}
