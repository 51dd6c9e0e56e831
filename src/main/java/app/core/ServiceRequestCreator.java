/*
 * Parcelable.Creator that rebuilds a ParcelableAccountState from a parcel written as tagged
 * fields. createFromParcel reads a header that gives the end position. It then reads field headers
 * until that position, storing each known field by id and skipping the rest. Finally it checks
 * that the parcel ended exactly there. newArray supplies typed arrays for the Parcelable
 * machinery.
 */
package app.core;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

public final class ServiceRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // n is the absolute parcel position where this object's data ends, not a field count.
        int n = ParcelReader.readHeader(parcel);
        // Fields absent from the parcel keep these defaults: zero, false or null.
        int versionCode = 0;
        String packageName = null;
        IBinder account = null;
        Scope[] scopeArr = null;
        Bundle bundle = null;
        Account account2 = null;
        Feature[] featureArr = null;
        Feature[] featureArr2 = null;
        boolean usePropertyCheck = false;
        int service = 0;
        int tokenLocalSystem = 0;
        while (parcel.dataPosition() < n) {
            int x = parcel.readInt();
            // The low 16 bits of each field header select the field. The whole header still goes
            // to ParcelReader, which uses it to read or skip that field's data.
            switch (65535 & x) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, x);
                    break;
                case 2:
                    tokenLocalSystem = ParcelReader.readInt(parcel, x);
                    break;
                case 3:
                    service = ParcelReader.readInt(parcel, x);
                    break;
                case 4:
                    packageName = ParcelReader.readString(parcel, x);
                    break;
                case 5:
                    account = ParcelReader.readBinder(parcel, x);
                    break;
                case 6:
                    scopeArr = ParcelReader.readTypedArray(parcel, x, Scope.CREATOR);
                    break;
                case 7:
                    bundle = ParcelReader.readBundle(parcel, x);
                    break;
                case 8:
                    account2 = ParcelReader.readParcelable(parcel, x, Account.CREATOR);
                    break;
                case 10:
                    featureArr = ParcelReader.readTypedArray(parcel, x, Feature.CREATOR);
                    break;
                case 11:
                    featureArr2 = ParcelReader.readTypedArray(parcel, x, Feature.CREATOR);
                    break;
                case 12:
                    usePropertyCheck = ParcelReader.readBoolean(parcel, x);
                    break;
                default:
                    // Unknown ids, including 9, are skipped, so parcels that carry fields this
                    // reader does not handle still parse.
                    ParcelReader.skipField(parcel, x);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, n);
        // Arguments follow field id order, 1 through 12 without 9.
        return new ParcelableAccountState(versionCode, tokenLocalSystem, service, packageName, account, scopeArr, bundle, account2, featureArr, featureArr2, usePropertyCheck);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableAccountState[size];
    }
}
