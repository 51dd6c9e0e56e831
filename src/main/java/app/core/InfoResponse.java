package app.core;

import java.util.ArrayList;

/**
 * Reply of the route service (ApiClient.lookupInfo): "Ok" in code, then the routes found, each
 * with its total and per-leg distance (m) and duration (s) and an encoded polyline geometry.
 */
public class InfoResponse {
    public String code;
    public ArrayList<Route> routes;

    public static class Route {
        public double distance;
        public double duration;
        public String geometry;
        public ArrayList<Leg> legs;
    }

    public static class Leg {
        public double distance;
        public double duration;
    }
}
