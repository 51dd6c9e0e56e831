/*
 * Pairs a ConnectionResult with an int error code; a null result makes the constructor throw
 * NullPointerException with the message "null reference".
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

import java.util.Objects;

public final class ConnectionResultHolder {
    public final ConnectionResult result;
    public final int errorCode;

    public ConnectionResultHolder(ConnectionResult result, int errorCode) {
        this.result = Objects.requireNonNull(result, "null reference");
        this.errorCode = errorCode;
    }
}
