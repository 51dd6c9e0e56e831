/*
 * Decodes the image behind dataUri on the calling thread, then moves to the UI thread. With a
 * bitmap it fills the preview, hides the empty-photo view and calls scanBitmap; without one it
 * closes the progress dialog and shows both empty views.
 */
package o;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;

import java.io.InputStream;

/**
 * Reads the scanner's image (dataUri) off the UI thread, then shows it and hands it to the text
 * recogniser. Without a readable image the screen shows its empty views.
 */
public class ImportTask implements Runnable {
    public final MultiAddressScannerResultsActivity activity;

    public ImportTask(MultiAddressScannerResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // A null dataUri, an unreadable stream or bytes that BitmapFactory cannot decode all
            // leave bitmap null.
            if (activity.dataUri != null) {
                InputStream in = activity.getContentResolver().openInputStream(activity.dataUri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        final Bitmap image = bitmap;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed here only; on the success path it is left open.
                if (image == null) {
                    ImportManager.INSTANCE.hideProgress();
                    activity.emptyPhoto.setVisibility(View.VISIBLE);
                    activity.emptyStops.setVisibility(View.VISIBLE);
                    return;
                }
                activity.preview.setImageBitmap(image);
                activity.emptyPhoto.setVisibility(View.GONE);
                activity.scanBitmap(image);
            }
        });
    }
}
