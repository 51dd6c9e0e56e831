/*
 * Carries an account-access result across a binder: a version, a binder for an account accessor, a
 * ConnectionResult and two flags. It is written field by field into a safe-parcelable layout, and
 * CREATOR builds instances back from a parcel.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

public class AuthAccountResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthAccountResult> CREATOR = new AuthAccountResultCreator();

    public final int version;
    public IBinder accountBinder;
    public ConnectionResult connectionResult;
    public boolean saveAccount;
    public boolean fromAccount;

    public AuthAccountResult(int i, IBinder iBinder, ConnectionResult connectionResult, boolean z, boolean z2) {
        this.version = i;
        this.accountBinder = iBinder;
        this.connectionResult = connectionResult;
        this.saveAccount = z;
        this.fromAccount = z2;
    }

    /**
     * Builds an accessor from the stored binder each time it is called; nothing is cached.
     */
    public IAccountAccessor getAccountAccessor() {
        return IAccountAccessor.a.u(this.accountBinder);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthAccountResult)) {
            return false;
        }
        AuthAccountResult authAccountResult = (AuthAccountResult) obj;
        // Equality looks only at the connection result and the accessor; version and both flags
        // are ignored, and a null connectionResult throws here.
        return this.connectionResult.equals(authAccountResult.connectionResult) && getAccountAccessor().equals(authAccountResult.getAccountAccessor());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field block opened by beginHeader is closed by finishHeader at the end, so every
        // field written between them falls inside it.
        int iBeginHeader = ParcelReader.beginHeader(parcel, 20293);
        int i2 = this.version;
        // Each primitive field gets a header with its field id and a size of 4 before its int
        // value; booleans are stored as 1 or 0.
        ParcelReader.writeHeader(parcel, 1, 4);
        parcel.writeInt(i2);
        ParcelReader.writeBinder(parcel, 2, this.accountBinder, false);
        ParcelReader.writeParcelable(parcel, 3, this.connectionResult, i, false);
        boolean z = this.saveAccount;
        ParcelReader.writeHeader(parcel, 4, 4);
        parcel.writeInt(z ? 1 : 0);
        boolean z2 = this.fromAccount;
        ParcelReader.writeHeader(parcel, 5, 4);
        parcel.writeInt(z2 ? 1 : 0);
        ParcelReader.finishHeader(parcel, iBeginHeader);
    }
}
