/*
 * Callback for a finished request that receives the URL, status code, any error, the raw body
 * bytes and the response headers in a single call.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ResponseCallback {
    void onResult(
            String url,
            int statusCode,
            Throwable error,
            byte[] responseBody,
            Map<String, List<String>> responseHeaders
    );
}
