/*
 * Dialog click listener that asks for READ_EXTERNAL_STORAGE with the stored request code,
 * whichever button was pressed; the answer reaches the activity's onRequestPermissionsResult with
 * that code.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int requestCode;

    public StoragePermissionListener(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    @TargetApi(16)
    public void onClick(DialogInterface dialog, int i) {
        Context context = this.context;
        // context must be an Activity, or the cast throws ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, this.requestCode);
    }
}
