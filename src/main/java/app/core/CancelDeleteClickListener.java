package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Cancel of the marker sheet's delete question: the marker stays as it is.
 */
public class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    public CancelDeleteClickListener(ShowMapActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
