/*
 * Dialog button listener built with the map activity, receiving the index of the pressed button in
 * onClick.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class MapDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public MapDialogClickListener(final ShowMapActivity showMapActivity) {
    }

    public void onClick(DialogInterface dialogInterface, final int whichButton) {

    }
}
