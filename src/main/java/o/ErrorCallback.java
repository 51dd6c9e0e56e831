package o;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;

/**
 * The text recogniser failed on the scanned image: the progress closes, the empty view shows and
 * the error is told.
 */
public class ErrorCallback implements OnFailureListener {
    public final MultiAddressScannerResultsActivity activity;

    public ErrorCallback(MultiAddressScannerResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportManager.INSTANCE.hideProgress();
                activity.emptyStops.setVisibility(View.VISIBLE);
                Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
