/*
 * Extends GoogleApiClient with a constructor that takes a client name.
 */
package app.core;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppApiClient extends GoogleApiClient {
    public AppApiClient(String clientName) {

    }
}
