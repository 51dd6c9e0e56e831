package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in an alert with a title and an OK button.
 */
public enum DialogHelper {
    INSTANCE;

    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new NoOpClickListener3(this))
                .create()
                .show();
    }
}
