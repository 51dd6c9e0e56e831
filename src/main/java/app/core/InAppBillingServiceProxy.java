/*
 * Sends calls over Binder to the in-app billing service named by the descriptor string. Every
 * method follows the same steps. It gets a request parcel from newParcelWithToken and writes a
 * leading int, then strings, lists and typed bundles in a fixed order. It sends the parcel with
 * transactAndRead under a method-specific transaction code. It decodes the reply as a Bundle, or
 * as an int for checkBillingVersion, and then recycles the reply.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class InAppBillingServiceProxy extends RemoteProxy implements BillingService {
    public InAppBillingServiceProxy(IBinder iBinder) {
        super(iBinder, "com.android.vending.billing.IInAppBillingService");
    }

    @Override
    public final Bundle queryPurchasesExtended(int i, String str, String str2, Bundle bundle) throws RemoteException {
        // The field order written below must match what the remote side reads for transaction 902;
        // reordering or dropping a write shifts every later field.
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(9);
        parcel.writeString(str);
        parcel.writeString(str2);
        // Writing the optional bundle through ParcelCodec keeps it in the typed form that the
        // remote side decodes.
        ParcelCodec.writeTyped(parcel, bundle);
        // Transaction code 902 picks the remote method; the reply Parcel belongs to this method
        // and must be recycled once it has been read.
        Parcel reply = transactAndRead(902, parcel);
        // The Bundle is decoded before recycle, because a recycled Parcel can no longer be read.
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle requestPurchaseIntent(int i, String str, String str2, String str3, String str4, Bundle bundle) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        // Here the caller's int is written as the leading value, while most other methods write a
        // fixed literal.
        parcel.writeInt(i);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeString(str3);
        parcel.writeString(null);
        ParcelCodec.writeTyped(parcel, bundle);
        // Transaction code 8.
        Parcel reply = transactAndRead(8, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle consumeBundleRequest(int i, String str, String str2, Bundle bundle, Bundle bundle2) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        // The leading int is the fixed value 10, then two strings and two typed bundles, in that
        // order.
        parcel.writeInt(10);
        parcel.writeString(str);
        parcel.writeString(str2);
        ParcelCodec.writeTyped(parcel, bundle);
        ParcelCodec.writeTyped(parcel, bundle2);
        // Transaction code 901.
        Parcel reply = transactAndRead(901, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle queryPurchasesWithParams(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(9);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeString(str3);
        ParcelCodec.writeTyped(parcel, bundle);
        // Transaction code 11; three strings come before the bundle.
        Parcel reply = transactAndRead(11, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle queryBundleInfo(int i, String str, String str2, Bundle bundle) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(3);
        parcel.writeString(str);
        parcel.writeString(str2);
        ParcelCodec.writeTyped(parcel, bundle);
        // Transaction code 2.
        Parcel reply = transactAndRead(2, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle requestSkuDetails(int i, String str, List<String> list, String str2, String str3, String str4) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(5);
        parcel.writeString(str);
        // writeStringList sends the whole list, so the remote side must read it as a string list
        // at this exact position.
        parcel.writeStringList(list);
        parcel.writeString(str2);
        parcel.writeString(str3);
        parcel.writeString(null);
        // Transaction code 7; the reply is decoded as a Bundle.
        Parcel reply = transactAndRead(7, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final int checkBillingVersion(int i, String str, String str2) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(i);
        parcel.writeString(str);
        parcel.writeString(str2);
        // Transaction code 1; this is the only call whose reply holds a plain int instead of a
        // Bundle.
        Parcel reply = transactAndRead(1, parcel);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final Bundle requestPurchaseFlow(int i, String str, String str2, String str3, String str4) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(3);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeString(str3);
        parcel.writeString(null);
        // Transaction code 3.
        Parcel reply = transactAndRead(3, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle consumeItem(int i, String str, String str2, String str3, Bundle bundle) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(6);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeString(str3);
        ParcelCodec.writeTyped(parcel, bundle);
        // Transaction code 9.
        Parcel reply = transactAndRead(9, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final Bundle queryPurchaseInfo(int i, String str, String str2, String str3) throws RemoteException {
        Parcel parcel = newParcelWithToken();
        parcel.writeInt(3);
        parcel.writeString(str);
        parcel.writeString(str2);
        parcel.writeString(str3);
        // Transaction code 4; three strings and no bundle are sent.
        Parcel reply = transactAndRead(4, parcel);
        Bundle result = (Bundle) ParcelCodec.readTyped(reply, Bundle.CREATOR);
        reply.recycle();
        return result;
    }
}
