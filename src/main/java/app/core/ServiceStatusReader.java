/*
 * Binder interface with two remote getters: a wrapper object and an int code.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceStatusReader extends IInterface {
    RemoteObjectWrapper getWrapper() throws RemoteException;

    int getCode() throws RemoteException;
}
