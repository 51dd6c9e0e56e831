/*
 * Dialog click listener that ignores its RouteViewFragment argument and does nothing on any click.
 */
package app.core;

import android.content.DialogInterface;

public class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener2(RouteViewFragment host) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
