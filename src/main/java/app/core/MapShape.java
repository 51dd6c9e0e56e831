package app.core;

/**
 * One step of a route leg (RouteSegment row).
 */
public class MapShape {
    public String instruction;
    public String maneuver;
    public double distance;
}
