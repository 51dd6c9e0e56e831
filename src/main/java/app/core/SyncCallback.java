package app.core;

import org.json.JSONObject;

/**
 * Receives the reply of an asynchronous search request, or the error that ended it.
 */
public interface SyncCallback {
    void requestCompleted(JSONObject content, Exception error);
}
