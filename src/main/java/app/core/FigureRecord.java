/*
 * Keeps one map line with its kind, colour, texts, points and drawn Polyline, and turns the point
 * list into the stored latlons string and back; a string written by getLatLons reads back into the
 * same points.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A line drawn on the map (Figure row): imported tracks, directions (type 5) and drawn figures.
 */
public class FigureRecord extends MapItem {
    public int type;
    public int color;
    public List<LatLng> points = new ArrayList<>();
    public Polyline polyline;
    public String additionalData = "";

    public FigureRecord(int id, int type, int color, String title, String description, String shortInfo) {
        super(id, title, description, shortInfo);
        this.type = type;
        this.color = color;
    }

    /**
     * The given list is kept as the points field, not copied.
     */
    public FigureRecord(int id, int type, List<LatLng> points, int color, String title, String description, String shortInfo) {
        this(id, type, color, title, description, shortInfo);
        this.points = points;
    }

    /**
     * Type, points and polyline are left as they are.
     */
    public void setProperties(int color, String title, String description, String shortInfo) {
        this.color = color;
        this.title = title;
        this.description = description;
        this.shortInfo = shortInfo;
    }

    /**
     * The points as stored in the latlons column: "lat,lon;" per point.
     */
    public String getLatLons() {
        StringBuilder sb = new StringBuilder();
        for (LatLng point : points) {
            sb.append(point.latitude).append(',').append(point.longitude).append(';');
        }
        return sb.toString();
    }

    public void setLatLonsFromString(String latLons) {
        // A fresh list replaces the old one even for null input, so null leaves the figure with no
        // points.
        points = new ArrayList<>();
        if (latLons == null) {
            return;
        }
        for (String pair : latLons.split(";")) {
            String[] latLon = pair.split(",");
            // Pieces without exactly one comma are skipped: "1.5,2.0;;3" yields the one point
            // (1.5, 2.0); a number that does not parse throws NumberFormatException.
            if (latLon.length == 2) {
                points.add(new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
            }
        }
    }
}
