/*
 * Parcelable map point with two coordinates, a label and a title. writeToParcel and the Parcel
 * constructor must keep the same field order: coordinates, label, title.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPoint implements Parcelable {

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    public GeoPoint() {
        this.coordinates = new double[2];
    }

    public GeoPoint(Parcel in) {
        this.coordinates = new double[2];
        // readDoubleArray fills the preallocated two-element array, so the parcel must hold an
        // array of exactly that length.
        in.readDoubleArray(this.coordinates);
        this.label = in.readString();
        this.title = in.readString();
    }

    public GeoPoint(String label, String title, double[] coords) {
        this.coordinates = new double[2];
        this.label = label;
        this.title = title;
        // Only the first two entries of coords are copied; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this.coordinates[0] = coords[0];
        this.coordinates[1] = coords[1];

    }

    /**
     * version is not written to the parcel, so it reads back as 0 after a round trip.
     */
    public int version;
    public String label;
    public String title;
    public double[] coordinates;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDoubleArray(this.coordinates);
        dest.writeString(this.label);
        dest.writeString(this.title);

    }
}
