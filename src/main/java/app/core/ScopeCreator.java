/*
 * Rebuilds a Scope from a parcel by reading tagged fields until the end offset given by the object
 * header. Field 1 is read as an int and field 2 as a string; any other field is skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults of 0 and null.
        int scopeUri = 0;
        String scopeUri_str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header, which are matched as the field
            // id.
            switch ((char) header) {
                case 1:
                    scopeUri = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scopeUri_str = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Scope(scopeUri, scopeUri_str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
