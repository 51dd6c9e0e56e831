/*
 * Rebuilds WakeLockEvent objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel reads a header, then reads fields one by one until the data position reaches
 * the returned end. Each field starts with an int whose low 16 bits choose the variable to fill.
 * Fields missing from the parcel keep their zero, false or null defaults.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        long timeMillis = 0;
        long elapsedRealtime = 0;
        long timeout = 0;
        String tag = null;
        ArrayList<String> arrayList = null;
        String packageName = null;
        String wakeLockName = null;
        String lastActivity = null;
        String hostname  = null;
        int startPosition = 0;
        int type = 0;
        int wakeLockEventVersion = 0;
        int wakeLockEventType = 0;
        float batteryPercentage = 0.0f;
        boolean shouldCaptureBattery = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits pick the case, so a header int of 0x00080004 selects case 4,
            // the tag string. The full header int is still passed to each read method.
            switch (65535 & readInt) {
                case 1:
                    startPosition = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    timeMillis = ParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    tag = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    type = ParcelReader.readInt(parcel, readInt);
                    break;
                case 6:
                    arrayList = ParcelReader.readStringList(parcel, readInt);
                    break;
                case 8:
                    timeout = ParcelReader.readLong(parcel, readInt);
                    break;
                case 10:
                    packageName = ParcelReader.readString(parcel, readInt);
                    break;
                case 11:
                    wakeLockEventVersion = ParcelReader.readInt(parcel, readInt);
                    break;
                case 12:
                    wakeLockName = ParcelReader.readString(parcel, readInt);
                    break;
                case 13:
                    lastActivity = ParcelReader.readString(parcel, readInt);
                    break;
                case 14:
                    wakeLockEventType = ParcelReader.readInt(parcel, readInt);
                    break;
                case 15:
                    batteryPercentage= ParcelReader.readFloat(parcel, readInt);
                    break;
                case 16:
                    elapsedRealtime = ParcelReader.readLong(parcel, readInt);
                    break;
                case 17:
                    hostname = ParcelReader.readString(parcel, readInt);
                    break;
                case 18:
                    shouldCaptureBattery = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Ids 3, 7 and 9, and any id above 18, land here and are skipped, so unknown
                    // fields do not stop parsing.
                    ParcelReader.skipUnknown(parcel, readInt);
                    break;
            }
        }
        ParcelReader.finish(parcel, end);
        // Constructor argument order differs from field id order: wakeLockEventVersion (id 11) is
        // third and packageName (id 10) is tenth. Any new field must follow the WakeLockEvent
        // constructor's parameter order.
        return new WakeLockEvent(startPosition, timeMillis, wakeLockEventVersion, tag, type, arrayList, wakeLockName, timeout, wakeLockEventType, packageName, lastActivity, batteryPercentage, elapsedRealtime , hostname, shouldCaptureBattery);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a WakeLockEvent array of the requested length with all elements null.
        return new WakeLockEvent[size];
    }
}
