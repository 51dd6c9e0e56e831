package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops to pass between start and end of a directions request, in list order; only the
 * selected ones are sent.
 */
public class WaypointSelection {
    public List<Waypoint> items = new ArrayList<>();

    public static class Waypoint {
        public int markerId;
        public boolean selected;
    }
}
