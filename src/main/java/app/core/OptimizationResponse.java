package app.core;

import java.util.ArrayList;

/**
 * Reply of the time-window optimiser: code 0 and the route, whose steps run START, the stops by
 * their request id, STOP; each step with its leg (m, s), arrival, waiting time and [lng, lat] path.
 */
public class OptimizationResponse {
    public int code;
    public Route route;

    public static class Route {
        public int distance;
        public long duration_travel;
        public long duration_total;
        public String geometry;
        public ArrayList<Step> steps;
    }

    public static class Step {
        public String id;
        public int distance;
        public int duration;
        public long arrival;
        public long waiting_time;
        public ArrayList<double[]> geometry;
    }
}
