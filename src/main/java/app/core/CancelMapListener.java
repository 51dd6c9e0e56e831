/*
 * Dialog click listener whose constructor takes the map activity but keeps nothing, and whose
 * click handler does nothing.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class CancelMapListener implements DialogInterface.OnClickListener {
    public CancelMapListener(ShowMapActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
