/*
 * Immutable holder that pairs a Play services listener's register method with its matching
 * unregister method, both typed for any client, so the two travel together.
 */
package app.core;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;

public final class ListenerRegistration {

    public final RegisterListenerMethod<Api.AnyClient, ?> register;

    public final UnregisterListenerMethod<Api.AnyClient, ?> unregister;

    public ListenerRegistration(RegisterListenerMethod<Api.AnyClient, ?> register,
            UnregisterListenerMethod<Api.AnyClient, ?> unregister) {
        this.register = register;
        this.unregister = unregister;
    }
}
