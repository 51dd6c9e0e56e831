/*
 * ActivityTask whose launch starts the stored intent on the stored activity for a result, and does
 * nothing when the intent is null.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher extends ActivityTask {
    public final Intent intent;
    public final Activity activity;
    /**
     * Returned to the activity's onActivityResult to identify this request.
     */
    public final int requestCode;

    public IntentLauncher(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void launch() {
        Intent intent = this.intent;
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
