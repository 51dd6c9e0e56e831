/*
 * Parcelable holder of several lists of numbers and strings plus an enabled flag. The parcel
 * carries no field tags, so writeToParcel and the Parcel constructor must keep the same order, and
 * CREATOR reads back through that constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RouteSummary implements Parcelable {
    public boolean enabled;
    public List<Double> distances = new ArrayList<>();
    public List<Double> durations = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> addresses = new ArrayList<>();
    public ArrayList<String> instructions = new ArrayList<>();
    public ArrayList<String> maneuvers = new ArrayList<>();
    public ArrayList<String> polylines = new ArrayList<>();
    public int[] indices;

    public RouteSummary() {}

    public RouteSummary(Parcel in) {
        // The flag travels as an int where 1 means true; any other value reads as false.
        enabled = in.readInt() == 1;
        // Each list field is replaced by the list read from the parcel, so the empty defaults set
        // at declaration are discarded.
        distances = in.readArrayList(Double.class.getClassLoader());
        durations = in.readArrayList(Double.class.getClassLoader());
        names = in.createStringArrayList();
        addresses = in.createStringArrayList();
        instructions = in.createStringArrayList();
        maneuvers = in.createStringArrayList();
        polylines = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeList(distances);
        dest.writeList(durations);
        dest.writeStringList(names);
        dest.writeStringList(addresses);
        dest.writeStringList(instructions);
        dest.writeStringList(maneuvers);
        dest.writeStringList(polylines);
    }

    public static final Creator<RouteSummary> CREATOR = new Creator<RouteSummary>() {
        @Override
        public RouteSummary createFromParcel(Parcel in) {
            return new RouteSummary(in);
        }

        @Override
        public RouteSummary[] newArray(int size) {
            return new RouteSummary[size];
        }
    };
}
