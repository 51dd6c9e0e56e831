package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public enum MessageHelper {
    INSTANCE;

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
