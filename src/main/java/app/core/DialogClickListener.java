/*
 * Dialog button listener whose onClick takes no action for any button; the constructor's fragment
 * argument is not stored.
 */
package app.core;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public DialogClickListener(RouteViewFragment baseFragment) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
