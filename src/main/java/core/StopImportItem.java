/*
 * Carries one picked stop across an Intent as a Parcelable: writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stop picked for import from another map (result extra "stops").
 */
public class StopImportItem implements Parcelable {
    public int mapId;
    public String name;
    public String description;
    public String address;
    public String notes;
    public String category;
    public double latitude;
    public double longitude;
    public String phone;

    public StopImportItem() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (int, five strings, two doubles, string);
     * any mismatch shifts every later field.
     */
    public StopImportItem(Parcel in) {
        mapId = in.readInt();
        name = in.readString();
        description = in.readString();
        address = in.readString();
        notes = in.readString();
        category = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mapId);
        out.writeString(name);
        out.writeString(description);
        out.writeString(address);
        out.writeString(notes);
        out.writeString(category);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(phone);
    }

    /**
     * Zero, since none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild single items and arrays of items from
     * a Parcel.
     */
    public static final Creator<StopImportItem> CREATOR = new Creator<StopImportItem>() {
        @Override
        public StopImportItem createFromParcel(Parcel in) {
            return new StopImportItem(in);
        }

        @Override
        public StopImportItem[] newArray(int size) {
            return new StopImportItem[size];
        }
    };
}
