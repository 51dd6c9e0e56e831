/*
 * A Runnable that shows a "please wait" progress dialog on the given activity and stores it in the
 * activity's progressDialog field.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.search.StartEndLocationListActivity;

public class ProgressDialogTask implements Runnable {

    public final StartEndLocationListActivity activity;

    public ProgressDialogTask(StartEndLocationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The dialog is shown with an empty message and with cancelable set to false, so the
            // empty cancel listener does not run when the user presses back.
            activity.progressDialog = ProgressDialog.show(
                activity, activity.getString(R.string.please_wait),
                "", false, false, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }
            );
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
