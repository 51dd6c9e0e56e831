/*
 * Dialog click listener whose onClick does nothing; its constructor doesn't keep the fragment it
 * is given.
 */
package app.core;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {


    public NoOpDialogListener(RouteViewFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //NOOP
    }

}
