/*
 * Parcelable request record that carries a service id, caller package, account, scopes, extras and
 * feature lists across a binder call. The one-argument constructor builds a fresh request at
 * version 4. The full constructor rebuilds one from parcel fields, where the version decides how
 * the binder argument is read. writeToParcel writes each field under a numbered id inside an
 * object header.
 */
package app.core;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.IAccountAccessor;

public class ParcelableAccountState extends SafeParcelableBase {
    public static final Parcelable.Creator<ParcelableAccountState> CREATOR = new ServiceRequestCreator();
    public Account account;
    public IBinder accountBinder;
    public final int serviceId;
    public boolean hasAccess;
    public final int version;
    public int flags;
    public Bundle extras;
    public Feature[] featuresRequired;
    public String packageName;
    public Scope[] scopes;
    public Feature[] features;

    /**
     * New requests start at version 4, with flags set to the Play services version code and
     * hasAccess true; the package, account and arrays stay null.
     */
    public ParcelableAccountState(int i) {
        this.version = 4;
        this.flags = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        this.serviceId = i;
        this.hasAccess = true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The returned position is passed back to finishObjectHeader at the end, so every field
        // write must sit between the two calls.
        int start = ParcelReader.beginObjectHeader(parcel, 20293);
        int i2 = this.version;
        // Each int is written as a header for its field id, then the value.
        ParcelReader.writeHeader(parcel, 1, 4);
        parcel.writeInt(i2);
        int i3 = this.serviceId;
        ParcelReader.writeHeader(parcel, 2, 4);
        parcel.writeInt(i3);
        int i4 = this.flags;
        ParcelReader.writeHeader(parcel, 3, 4);
        parcel.writeInt(i4);
        ParcelReader.writeString(parcel, 4, this.packageName, false);
        ParcelReader.writeIBinder(parcel, 5, this.accountBinder, false);
        ParcelReader.writeTypedArray(parcel, 6, this.scopes, i, false);
        ParcelReader.writeBundle(parcel, 7, this.extras, false);
        ParcelReader.writeParcelable(parcel, 8, this.account, i, false);
        ParcelReader.writeTypedArray(parcel, 10, this.features, i, false);
        ParcelReader.writeTypedArray(parcel, 11, this.featuresRequired, i, false);
        boolean z = this.hasAccess;
        ParcelReader.writeHeader(parcel, 12, 4);
        // The boolean goes out as an int: 1 for true, 0 for false.
        parcel.writeInt(z ? 1 : 0);
        ParcelReader.finishObjectHeader(parcel, start);
    }

    public ParcelableAccountState(int i, int i2, int i3, String str, IBinder iBinder, Scope[] scopeArr, Bundle bundle, Account account, Feature[] featureArr, Feature[] featureArr2, boolean z) {
        this.version = i;
        this.serviceId = i2;
        this.flags = i3;
        if ("com.google.android.gms".equals(str)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = str;
        }
        // Below version 2 the binder is an account accessor rather than an account: the account is
        // fetched from it over IPC, and the binder itself is not kept.
        if (i < 2) {
            Account accessorAccount = null;
            if (iBinder != null) {
                IAccountAccessor accessor = IAccountAccessor.Stub.asInterface(iBinder);
                int defaultAccountId = AccountAccessorBase.DEFAULT_ACCOUNT_ID;
                if (accessor != null) {
                    // The call runs under this process's identity instead of the remote caller's,
                    // and the finally block restores the caller identity even if the call fails.
                    long clearCallingIdentity = Binder.clearCallingIdentity();
                    try {
                        // A RemoteException or a null binder leaves the account null.
                        accessorAccount = accessor.i();
                    } catch (RemoteException unused) {
                    } finally {
                        Binder.restoreCallingIdentity(clearCallingIdentity);
                    }
                }
            }
            this.account = accessorAccount;
        } else {
            this.accountBinder = iBinder;
            this.account = account;
        }
        this.scopes = scopeArr;
        this.extras = bundle;
        this.features = featureArr;
        this.featuresRequired = featureArr2;
        this.hasAccess = z;
    }
}
