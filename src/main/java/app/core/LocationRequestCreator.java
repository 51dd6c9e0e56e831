/*
 * Rebuilds a LocationRequest from a parcel written as a header followed by tagged fields. Each
 * field header is read, routed by its id to the matching typed reader, and unknown ids are
 * skipped. Any field that is absent keeps the default set before the loop.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {

    public final Object createFromParcel(android.os.Parcel parcel) {
        // Returns the parcel position where this object's fields end, and the loop stops there.
        int end = ParcelReader.readHeader(parcel);
        // Defaults in milliseconds: interval 3600000 is one hour and fastestInterval 600000 is ten
        // minutes; priority keeps 102 unless field 1 is present.
        long interval = 3600000L;
        long fastestInterval = 600000L;
        long expirationTime = Long.MAX_VALUE;
        long maxWaitTime = 0L;
        int priority = 102;
        boolean explicitFastestInterval = false;
        int numUpdates = Integer.MAX_VALUE;
        float smallestDisplacement = 0.0f;
        while (parcel.dataPosition() < end) {
            int currentIndex = parcel.readInt();
            // The low 16 bits pick the field id, and the full header goes on to the reader. For
            // example, 0x00080005 & 0xFFFF = 5 selects expirationTime.
            switch (65535 & currentIndex) {
                case 1:
                    priority = ParcelReader.readInt(parcel, currentIndex);
                    break;
                case 2:
                    interval = ParcelReader.readLong(parcel, currentIndex);
                    break;
                case 3:
                    fastestInterval = ParcelReader.readLong(parcel, currentIndex);
                    break;
                case 4:
                    explicitFastestInterval = ParcelReader.readBoolean(parcel, currentIndex);
                    break;
                case 5:
                    expirationTime = ParcelReader.readLong(parcel, currentIndex);
                    break;
                case 6:
                    numUpdates = ParcelReader.readInt(parcel, currentIndex);
                    break;
                case 7:
                    smallestDisplacement = ParcelReader.readFloat(parcel, currentIndex);
                    break;
                case 8:
                    maxWaitTime = ParcelReader.readLong(parcel, currentIndex);
                    break;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still be read.
                    ParcelReader.skipUnknownField(parcel, currentIndex);
                    break;
            }
        }
        // Closes the read using the end position that readHeader returned.
        ParcelReader.finishHeader(parcel, end);
        return new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval, expirationTime,
                numUpdates, smallestDisplacement, maxWaitTime);
    }

    /**
     * Gives the Parcelable framework a typed LocationRequest array of the requested size.
     */
    public final Object[] newArray(int size) {
        return new LocationRequest[size];
    }
}
