/*
 * Dialog click listener that dismisses the dialog for any button; the presenter given to the
 * constructor is not kept.
 */
package app.core;

import android.content.DialogInterface;

public class ListDismissListener implements android.content.DialogInterface.OnClickListener{

public ListDismissListener(DirectionsPresenter presenter) {

}

@Override
public void onClick(DialogInterface dialog, int which)
{
        dialog.dismiss();
        }
        }
