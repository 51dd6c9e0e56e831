/*
 * Rebuilds a GoogleSignInAccount from a parcel made of tagged fields. readHeader yields the
 * position where this object's data ends, and the loop reads field headers until dataPosition
 * reaches it. The low 16 bits of each header pick which constructor argument the value fills, so
 * fields may come in any order and absent ones keep their null or zero defaults. Unknown ids go to
 * skipField, and checkEnd then gets the same end position before the account is constructed.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int w = ParcelReader.readHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        Uri uri = null;
        String str5 = null;
        String str6 = null;
        ArrayList arrayList = null;
        String str7 = null;
        String str8 = null;
        long j = 0;
        int i = 0;
        while (parcel.dataPosition() < w) {
            int k = parcel.readInt();
            // Only the low 16 bits select the case; e.g. a header of 0x00040002 goes to case 2.
            switch (0xffff & k) {
                case 1:
                    i = ParcelReader.readInt(parcel, k);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, k);
                    break;
                case 3:
                    str2 = ParcelReader.readString(parcel, k);
                    break;
                case 4:
                    str3 = ParcelReader.readString(parcel, k);
                    break;
                case 5:
                    str4 = ParcelReader.readString(parcel, k);
                    break;
                case 6:
                    uri = ParcelReader.readParcelable(parcel, k, Uri.CREATOR);
                    break;
                case 7:
                    str5 = ParcelReader.readString(parcel, k);
                    break;
                case 8:
                    j = ParcelReader.readLong(parcel, k);
                    break;
                case 9:
                    str6 = ParcelReader.readString(parcel, k);
                    break;
                case 10:
                    arrayList = ParcelReader.readTypedList(parcel, k, Scope.CREATOR);
                    break;
                case 11:
                    str7 = ParcelReader.readString(parcel, k);
                    break;
                case 12:
                    str8 = ParcelReader.readString(parcel, k);
                    break;
                default:
                    ParcelReader.skipField(parcel, k);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, w);
        // The values are passed in field-id order, 1 through 12.
        return new GoogleSignInAccount(i, str, str2, str3, str4, uri, str5, j, str6, arrayList, str7, str8);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInAccount[i];
    }
}
