/*
 * Dialog click listener that ignores both the click and its DialogHelper constructor argument.
 */
package app.core;

import android.content.DialogInterface;

public class NoOpClickListener3 implements DialogInterface.OnClickListener {
    public NoOpClickListener3(DialogHelper dialogHelper) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
