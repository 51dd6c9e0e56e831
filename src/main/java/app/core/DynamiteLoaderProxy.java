/*
 * Client-side binder proxy for the IDynamiteLoader interface named by the descriptor passed to
 * RemoteProxyBase. Each method marshals its arguments into a parcel from obtainParcel, sends it
 * with a fixed transaction code through transactAndRead, and unpacks the reply. The argument order
 * and the codes must match what the remote side reads, or it decodes the wrong values.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends RemoteProxyBase implements IDynamiteLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    @Override
    public final int getModuleVersion2(IObjectWrapper iObjectWrapper, String str, boolean z) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeObjectWrapper(parcelObtainParcel, iObjectWrapper);
        parcelObtainParcel.writeString(str);
        // Booleans travel as int 1 or 0.
        parcelObtainParcel.writeInt(z ? 1 : 0);
        Parcel parcelTransactAndRead = transactAndRead(5, parcelObtainParcel);
        // The reply is recycled right after its int is read, so it must not be touched afterwards.
        int i = parcelTransactAndRead.readInt();
        parcelTransactAndRead.recycle();
        return i;
    }

    @Override
    public final IObjectWrapper createModuleContext(IObjectWrapper iObjectWrapper, String str, int i) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeObjectWrapper(parcelObtainParcel, iObjectWrapper);
        parcelObtainParcel.writeString(str);
        parcelObtainParcel.writeInt(i);
        // The reply parcel is handed to StringUtils.asWrapper, which produces the returned
        // IObjectWrapper.
        return StringUtils.asWrapper(transactAndRead(2, parcelObtainParcel));
    }

    @Override
    public final int getVersion() throws RemoteException {
        // Takes no arguments, so a bare parcel from obtainParcel is sent as the request.
        Parcel parcelTransactAndRead = transactAndRead(6, obtainParcel());
        int i = parcelTransactAndRead.readInt();
        parcelTransactAndRead.recycle();
        return i;
    }

    @Override
    public final int getModuleVersion(IObjectWrapper iObjectWrapper, String str, boolean z) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeObjectWrapper(parcelObtainParcel, iObjectWrapper);
        parcelObtainParcel.writeString(str);
        parcelObtainParcel.writeInt(z ? 1 : 0);
        Parcel parcelTransactAndRead = transactAndRead(3, parcelObtainParcel);
        int i = parcelTransactAndRead.readInt();
        parcelTransactAndRead.recycle();
        return i;
    }

    @Override
    public final IObjectWrapper createModuleContext2(IObjectWrapper iObjectWrapper, String str, int i) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeObjectWrapper(parcelObtainParcel, iObjectWrapper);
        parcelObtainParcel.writeString(str);
        parcelObtainParcel.writeInt(i);
        return StringUtils.asWrapper(transactAndRead(4, parcelObtainParcel));
    }
}
