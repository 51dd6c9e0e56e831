/*
 * Checked exception that carries a status and an error message, taken either from a JSON error
 * reply or from a message given directly.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsException extends Exception {
    public String errorMessage;
    public String status;

    public DirectionsException(JSONObject jSONObject) {
        try {
            // getString throws when a key is absent, so status is stored before error_message is
            // read; it survives if only error_message is missing.
            String string = jSONObject.getString("status");
            this.status = string;
            if (string != null && string.equals("ZERO_RESULTS")) {
                this.errorMessage = null;
            }
            this.errorMessage = jSONObject.getString("error_message");
        } catch (JSONException unused) {
        }
    }

    @Override
    public String getMessage() {
        return this.errorMessage;
    }

    public DirectionsException(String str) {
        this.errorMessage = str;
    }
}
