/*
 * Constructor passes a fixed message to the AppApiClient superclass, saying connectionless clients
 * do not support the method; the GoogleApi argument is not kept.
 */
package app.core;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class UnsupportedConnectionlessApiException<O extends Api.ApiOptions>
        extends AppApiClient {

    public UnsupportedConnectionlessApiException(GoogleApi<O> googleApi) {
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
    }
}
