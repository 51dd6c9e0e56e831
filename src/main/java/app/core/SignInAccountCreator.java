/*
 * Rebuilds a SignInResult from a parcel of tagged fields. It reads the header to find where the
 * object ends, then loops over field headers. Field 1 is the version, 2 the Account, 3 the result
 * code and 4 the GoogleSignInAccount, and any other field is skipped. Fields that are absent keep
 * 0 or null.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int version = 0;
        Account account = null;
        GoogleSignInAccount googleAccount = null;
        int resultCode = 0;

        while (parcel.dataPosition() < end) {
            int value = parcel.readInt();
            // The low 16 bits of each header select the field. The full header is still passed to
            // the reader, which uses it to read or skip that field.
            int field = 65535 & value;
            if (field != 1) {
                if (field != 2) {
                    if (field != 3) {
                        if (field != 4) {
                            ParcelReader.skipUnknownField(parcel, value);
                        } else {
                            googleAccount = ParcelReader.readParcelable(parcel, value, GoogleSignInAccount.CREATOR);
                        }
                    } else {
                        resultCode = ParcelReader.readInt(parcel, value);
                    }
                } else {
                    account = ParcelReader.readParcelable(parcel, value, Account.CREATOR);
                }
            } else {
                version = ParcelReader.readInt(parcel, value);
            }
        }

        // Called once the loop reaches the end offset from readHeader.
        ParcelReader.finishHeader(parcel, end);
        return new SignInResult(version, account, resultCode, googleAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a SignInResult array, matching the type createFromParcel builds.
        return new SignInResult[size];
    }
}
