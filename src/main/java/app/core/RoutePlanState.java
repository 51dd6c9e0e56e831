/*
 * Holds a route plan's data: the visit order, whether it is optimized, the selected, unassigned
 * and locked marker id lists, the stop, duration, route and visit counters, and the route lines
 * per index. routeOrder and routePolygons start as null, while the three id lists start empty.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoutePlanState {

    public ArrayList<Integer> routeOrder;
    public boolean optimized;

    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public ArrayList<Integer> unassignedIds = new ArrayList<>();
    public ArrayList<Integer> lockedIds = new ArrayList<>();

    public int stopCount;
    public int routeDuration;
    public int routeCount;
    public int visitCount;
    public HashMap<Integer, List<LatLng>> routePolygons;
}
