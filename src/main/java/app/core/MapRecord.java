/*
 * Mutable data holder for one map entry: title, description and label, an index range, counts,
 * route texts and distance, marker and line ids, points, shapes, and point lists grouped by an
 * integer key. Every collection field starts empty rather than null.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapRecord {
    public String title;
    public String description;
    public  int startIndex;
    public  int endIndex;
    public String iconUrl;
    public String label;
    public int pointCount;

    // Directions texts and total distance of the route, as Google words and counts them.
    public String distanceText;
    public String durationText;
    public int distanceMeters;
    public String summary;

    public ArrayList<Integer> markerIds = new ArrayList<>();
    public ArrayList<Integer> lineIds = new ArrayList<>();
    public final List<LatLng> points = new ArrayList<LatLng>();

    public List<MapShape> shapes = new ArrayList<>();

    public HashMap<Integer, List<LatLng> >pointsByStyle = new HashMap<>();
}
