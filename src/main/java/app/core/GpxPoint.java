package app.core;

/**
 * A GPX point (wpt, rtept or trkpt): its position and its name and desc.
 */
public class GpxPoint {
    public final double lat;
    public final double lon;
    public String name;
    public String desc;

    public GpxPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
