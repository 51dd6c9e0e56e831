/*
 * Client-side binder proxy: newParcelWithToken gives a parcel already carrying the interface
 * token, and transactAndRead sends it synchronously and returns the reply after rethrowing any
 * exception the remote side wrote into it.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    public final IBinder binder;
    public final String interfaceDescriptor;

    public RemoteProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public final Parcel newParcelWithToken() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.interfaceDescriptor);
        return parcel;
    }

    public final Parcel transactAndRead(int transactionCode, Parcel data) throws RemoteException {
        // The caller owns the returned reply and must recycle it; data is always recycled here,
        // and the reply is recycled too when a runtime exception escapes.
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(transactionCode, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
