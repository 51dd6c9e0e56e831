/*
 * Data model of a route plan with lists of contacts, events, notes and tasks, point groups, a
 * route summary and locations. It holds fields only, with no logic. The nested classes are inner
 * rather than static, so each instance needs an enclosing RoutePlan.
 */
package app.core;

import java.util.ArrayList;

public class RoutePlan {
    /**
     * Starts at 2 for every new plan unless it is overwritten.
     */
    public int version = 2;

    public ArrayList<Object> contacts;
    public ArrayList<Object> events;
    public ArrayList<Object> notes;
    public ArrayList<Object> tasks;
    public ArrayList<RouteGroup> groups;
    public RouteInfo routeData;
    public ArrayList<RouteLocation> locations;



    /**
     * Route summary. Duration and distance are longs, while the end location distance and duration
     * are ints; the start and end points reuse RouteLocation.
     */
    public class RouteInfo {
        public String desc;
        public String polygon;
        public String startTime;
        public long duration;
        public long distance;
        public String title;
        public int endLocation_distance;
        public int endLocation_duration;

        public boolean isMaposcopeTwOptimization;
        public String createdAt;
        public String updatedAt;

        public RouteLocation startPoint;
        public RouteLocation endPoint;
    }

    public class RouteGroup {

        public String desc;
        public String name;
        public String value;
        public int gid;
        public int iconId;
        public String color;
    }

    /**
     * One route location. It mixes int distance and duration with long times and string
     * timestamps, and it holds coordinates and time_window as arrays of unfixed length.
     */
    public class RouteLocation {
        public int gid;
        public int poiId;
        public String name;
        public String desc;
        public int distance;
        public int duration;
        public String geometry;
        public int priority;
        public long waitingTime;
        public long arrival;
        public String whenVisitStart;
        public long serviceTimeMin;
        public boolean isDone;
        public long doneTime;
        public String done_at;
        public int route_number;
        public String address;
        public double[] coordinates;
        public long[] time_window;
        public String shortDesc;
        public String created_at;
        public String updated_at;
    }


}
