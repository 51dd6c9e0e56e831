package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Dialog click listener that does nothing, and the activity argument is ignored.
 */
public class NoOpClickListener2 implements DialogInterface.OnClickListener {
    public NoOpClickListener2(ShowMapActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
