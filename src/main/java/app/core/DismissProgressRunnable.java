/*
 * Dismisses the activity's progress dialog, but only when the dialog exists and is showing, so
 * running it twice or with no dialog does nothing.
 */
package app.core;

import android.app.ProgressDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.search.StartEndLocationListActivity;

public class DismissProgressRunnable implements Runnable {

    public final StartEndLocationListActivity activity;

    public DismissProgressRunnable(StartEndLocationListActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            ProgressDialog progressDialog = this.activity.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            // The failure is reported to Crashlytics as a non-fatal exception instead of
            // propagating to whoever runs this.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
