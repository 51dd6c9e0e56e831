/*
 * Adapts an OnConnectionFailedListener to BaseGmsClient's BaseOnConnectionFailedListener by
 * passing each ConnectionResult, unchanged, to the wrapped listener.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class ConnectionFailedListenerAdapter implements BaseGmsClient.BaseOnConnectionFailedListener {
    public final OnConnectionFailedListener listener;

    public ConnectionFailedListenerAdapter(OnConnectionFailedListener onConnectionFailedListener) {
        this.listener = onConnectionFailedListener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        listener.onConnectionFailed(connectionResult);
    }
}
