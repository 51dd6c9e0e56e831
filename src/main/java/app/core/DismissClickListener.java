/*
 * Dialog button listener that dismisses the dialog for any button; the activity given to the
 * constructor is not kept.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.UpgradeActivity;

public class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    public DismissClickListener(UpgradeActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
