package app.core;

import java.util.ArrayList;

/**
 * Reply of the trip service (ApiClient.lookupTrips): the trip through the stops in the order found,
 * and each input stop's place in that order (waypoint_index), listed in input order.
 */
public class TripResponse {
    public String code;
    public ArrayList<Trip> trips;
    public ArrayList<Waypoint> waypoints;

    public static class Trip {
        public double distance;
        public double duration;
        public String geometry;
        public ArrayList<Leg> legs;
    }

    public static class Leg {
        public double distance;
        public double duration;
    }

    public static class Waypoint {
        public int waypoint_index;
    }
}
