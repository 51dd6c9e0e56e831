/*
 * Dialog click listener that does nothing; the RouteViewFragment argument is not kept.
 */
package app.core;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(RouteViewFragment cls){
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
