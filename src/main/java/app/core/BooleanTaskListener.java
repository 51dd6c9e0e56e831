/*
 * Receives completion of a Google Play services task that yields a Boolean, and reads that Boolean
 * only when the task finished successfully.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class BooleanTaskListener implements OnCompleteListener<Boolean> {
    public BooleanTaskListener(final ShowMapActivity mapActivity) {

    }

    @Override
    public void onComplete(final Task<Boolean> booleanTask) {
        // Task.getResult throws when the task failed, so the success check must come first.
        if (booleanTask.isSuccessful()) {
            booleanTask.getResult().booleanValue();
        }
    }
}
