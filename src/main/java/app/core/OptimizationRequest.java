package app.core;

import java.util.ArrayList;

/**
 * Body sent to the time-window optimiser: the stops ([lng, lat], service seconds, epoch-second
 * window) and the driver's working window, start and end.
 */
public class OptimizationRequest {
    public ArrayList<Stop> stops;
    public Driver driver;

    public static class Stop {
        public int id;
        public double[] location;
        public int priority;
        public int service;
        public long[] time_window;
    }

    public static class Driver {
        public long[] time_window;
        public double[] start;
        public double[] end;
    }
}
