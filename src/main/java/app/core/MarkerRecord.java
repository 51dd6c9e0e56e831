/*
 * Holds one stop in memory: its coordinates, address, group, priority, timestamps, the map Marker
 * drawn for it and lists of its attached rows. Every constructor chains to the five-argument one,
 * which leaves both coordinates NaN, so hasLocation stays false until setPosition stores real
 * values. update replaces the editable texts and stamps updatedAt, while setPosition leaves the
 * timestamps alone.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Date;

/**
 * One stop of a map: a Marker row with its Contact, Event, Note, Task and Photo rows, which are
 * linked to it by its poi id (id).
 */
public class MarkerRecord extends MapItem {
    public double latitude;
    public double longitude;
    public String address;
    public int groupId;
    // 1 = ASAP
    public int priority;
    public Date createdAt = new Date();
    public Date updatedAt = new Date();
    // p_id of the map the row belongs to.
    public long parentId = -1;
    public int flags;
    public boolean checked;
    public Marker marker;
    public PoiMeta timing = new PoiMeta();

    public ArrayList<RouteStopData> contacts = new ArrayList<>();
    public ArrayList<EventItem> events = new ArrayList<>();
    public ArrayList<TaskItem> notes = new ArrayList<>();
    public ArrayList<DatedCounter> tasks = new ArrayList<>();
    public ArrayList<String> photoIds = new ArrayList<>();

    public MarkerRecord() {
        // Id -1, empty texts and group 0.
        this(-1);
    }

    public MarkerRecord(int id) {
        this(id, "", "", 0, "");
    }

    public MarkerRecord(int id, String title, String description, int groupId, String shortInfo) {
        super(id, title, description, shortInfo);
        this.groupId = groupId;
        // NaN means "no location yet"; hasLocation needs both coordinates to be set, so a stop
        // with only one coordinate set still counts as unplaced.
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
    }

    public void update(String title, String description, int groupId, String shortInfo) {
        this.title = title;
        this.description = description;
        this.groupId = groupId;
        this.shortInfo = shortInfo;
        this.updatedAt = new Date();
    }

    public void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean hasLocation() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    public LatLng getPosition() {
        // There is no check here: with no location the LatLng is built from the NaN values, so
        // hasLocation is the test for a real position.
        return new LatLng(latitude, longitude);
    }

    public boolean isVisible() {
        // False both when no map Marker is attached and when the attached one is hidden.
        return marker != null && marker.isVisible();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
