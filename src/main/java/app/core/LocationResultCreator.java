/*
 * Parcelable creator that rebuilds a LocationResult by reading parcel fields until it reaches the
 * end position from the header. Field 1 is read as a typed list of Location objects and every
 * other field is skipped. If field 1 is absent, the list stays at LocationResult.c.
 */
package app.core;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        List list = LocationResult.c;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header hold the field id.
            if ((65535 & readInt) != 1) {
                ParcelReader.skipField(parcel, readInt);
            } else {
                list = ParcelReader.readTypedList(parcel, readInt, Location.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end position from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new LocationResult(list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationResult[size];
    }
}
