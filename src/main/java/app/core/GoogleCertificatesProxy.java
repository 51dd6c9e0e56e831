package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class GoogleCertificatesProxy extends RemoteProxyBase implements ICertificateApi {

    public GoogleCertificatesProxy(IBinder iBinder) {
        // This descriptor must match the one the remote side checks, or the transaction is
        // rejected.
        super(iBinder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    /**
     * Sends the certificate and its wrapped data to the remote service (transaction 5).
     *
     * @param parcelableCertificate The certificate which is dispatched.
     * @param certificateData       The wrapped certificate.
     * @return the boolean reply of the service.
     */
    @Override
    public final boolean dispatch(ParcelableCertificate parcelableCertificate, IObjectWrapper certificateData) throws RemoteException {
        Parcel parcel = obtainParcel();
        int marker = ParcelUtils.marker;
        // non-null flag, followed by the parcelable itself
        parcel.writeInt(1);
        parcelableCertificate.writeToParcel(parcel, 0);
        ParcelUtils.writeObjectWrapper(parcel, certificateData);
        // Transaction code 5 must match the code the remote stub dispatches for this call.
        Parcel result = transact(5, parcel);
        // Any nonzero int in the reply counts as true; the reply parcel is recycled only after it
        // has been read.
        boolean res = result.readInt() != 0;
        result.recycle();
        return res;
    }

}
