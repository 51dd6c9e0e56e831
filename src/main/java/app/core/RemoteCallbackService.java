/*
 * Binder interface whose single dispatch call takes a certificate and a wrapper and may throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallbackService extends IInterface {
    public boolean dispatch(ParcelableCertificate certificate, IObjectWrapper wrapper) throws RemoteException;
}
