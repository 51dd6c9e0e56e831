package app.core;

/**
 * A waypoint read from an imported file, before it becomes a marker.
 */
public class ImportedPoint {
    public String name;
    public String description;
    public double latitude;
    public double longitude;
}
