/*
 * Runtime exception whose message ends with the parcel's read position and data size, for example
 * " Parcel: pos=8 size=40".
 */
package app.core;

import android.os.Parcel;

public class ParcelReadException extends RuntimeException {
    public ParcelReadException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
