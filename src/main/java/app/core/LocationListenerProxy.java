/*
 * Binder proxy bound to the location listener interface descriptor, with all transport handled by
 * BaseBinderProxy.
 */
package app.core;

import android.os.IBinder;

public final class LocationListenerProxy extends BaseBinderProxy implements LocationService {
    public LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }
}
