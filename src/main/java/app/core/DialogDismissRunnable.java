package app.core;

import android.app.ProgressDialog;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Adds the imported rows that carry coordinates off the UI thread, then closes the progress
 * dialog shown while they are added.
 */
public class DialogDismissRunnable implements Runnable {
    public final ShowMapActivity activity;
    public final ProgressDialog dialog;

    public DialogDismissRunnable(ShowMapActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            ShowMapActivity.addBatchMarkers(activity);
        } finally {
            // Dialog.dismiss may be called from any thread; it posts to the dialog's own thread.
            dialog.dismiss();
        }
    }
}
