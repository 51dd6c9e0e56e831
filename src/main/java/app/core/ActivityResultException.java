/*
 * Checked exception that carries a message and keeps the request code given to its constructor in
 * resCode.
 */
package app.core;

import android.content.Intent;

public class ActivityResultException extends Exception {

    public final int resCode;

    public ActivityResultException(int requestCode, String str, Intent intent) {
        super(str);
        this.resCode = requestCode;
    }
}
