/*
 * Binder proxy for the device orientation listener interface, passing the remote binder and the
 * interface descriptor to its base.
 */
package app.core;

import android.os.IBinder;

public final
class DeviceOrientationListenerProxy extends BaseLocationProxy implements IDeviceOrientationListener{

    public DeviceOrientationListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}
