/*
 * Parcelable pair of a map coordinate and an optional label. writeToParcel writes latitude,
 * longitude, then label, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class LocationData implements Parcelable {
    public LatLng location;
    public String label;

    public LocationData() {
    }

    public LocationData(Parcel in) {
        double lat = in.readDouble();
        double lng = in.readDouble();

        // The label is read after both doubles because it was written last.
        this.label = in.readString();
        this.location = new LatLng(lat, lng);
    }

    public boolean hasLabel() {
        // An empty string counts as no label, the same as null.
        return label != null && label.length() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LocationData " + location + " " + label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // location must be set before writing; a null location throws NullPointerException here.
        dest.writeDouble(location.latitude);
        dest.writeDouble(location.longitude);

        dest.writeString(label);
    }

    public static final Parcelable.Creator<LocationData> CREATOR
            = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel source) {
            return new LocationData(source);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };
}
