/*
 * Mutable route state made of several parts. It keeps id lists for waypoints, pending, order,
 * preview and alternative entries, and a LatLng path for each route index. It also keeps start and
 * end places, progress counters and flags. reset clears most of this state, mergePending moves
 * pending ids in front of the waypoints, setRoutePoints parses a point string into a path, and
 * applyResponse copies counters and lists from a RoutePlanState.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RouteState {

    public ArrayList<Integer> pendingIds = new ArrayList();
    public ArrayList<Integer> waypointIds = new ArrayList();
    public HashMap<Integer, List<LatLng>> routePointsByIndex = new HashMap<>();
    public ArrayList<Integer> orderIds = new ArrayList<>();
    public Date updatedAt = new Date();

    public ArrayList<Integer> previewIds = new ArrayList();
    public ArrayList<Integer> altIds = new ArrayList();




    public GeoPoint startPlace;
    public GeoPoint endPlace;

    public int totalCount;

    public boolean finished;
    public boolean active;
    /** Cleared by ShowMapActivity.calculateRoute before routing. */
    public boolean useConstraints;

    public int failCount;
    public int skippedCount;
    public int doneCount;
    public int retryCount;
    public String label;

    public LocationData lastResult;
    public RouteState() {}

    /**
     * Resets the route state.
     */
    public void reset() {
        // reset leaves active, useConstraints, skippedCount, retryCount, label and lastResult as
        // they were.
        updatedAt = new Date();
        // previewIds and altIds get fresh lists instead of being cleared, so lists taken over from
        // a RoutePlanState by applyResponse keep their contents.
        previewIds = new ArrayList<>();
        altIds = new ArrayList<>();
        startPlace = null;
        endPlace = null;
        waypointIds.clear();
        pendingIds.clear();
        routePointsByIndex = new HashMap<>();
        orderIds.clear();
        orderIds = new ArrayList<>();
        totalCount = 0;
        doneCount = 0;
        failCount = 0;
        finished = false;
    }

    public void mergePending(){
        // For example, pending [7, 8] and waypoints [1, 2] become waypoints [7, 8, 1, 2] with
        // pending empty. An empty pending list leaves both lists untouched.
        if(pendingIds.size() > 0) {
            ArrayList<Integer> mergeIds = new ArrayList<>();
            mergeIds.addAll(pendingIds);
            mergeIds.addAll(waypointIds);
            waypointIds.clear();
            pendingIds.clear();
            waypointIds.addAll(mergeIds);
        }
    }
    /**
     * Stores the points of a route given as "lat,lng" pairs separated by ';'.
     *
     * @param routeIndex Index of the route.
     * @param lonLatString Encoded points.
     */
    public void setRoutePoints(int routeIndex, String lonLatString) {
        if (lonLatString != null && lonLatString.length() > 0) {
            // Each ';' piece must split into exactly two comma parts, latitude first; other pieces
            // are skipped. For example, "1.5,2.5;bad;3,4" yields two points, while a two-part
            // piece that is not numeric throws NumberFormatException.
            String[] lonLats = lonLatString.split(";");
            List<LatLng> path = new ArrayList<>(0);
            for (int i = 0; i < lonLats.length; i++) {
                String[] lonLat = lonLats[i].split(",");
                if(lonLat.length == 2){
                    LatLng ll = new LatLng(Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1]));
                    path.add(ll);
                }
            }
            // This replaces any earlier path for the index, and input with no valid pair stores an
            // empty list. A null or empty string leaves the old path in place.
            routePointsByIndex.put(routeIndex, path);
        }
    }

    /**
     * Copies counters and id lists from a route plan response.
     *
     * @param routePlanState Route plan response.
     */
    public void applyResponse(RoutePlanState routePlanState) {
        // A null selectedIds keeps the current order. The other two lists are taken even when
        // null, and all are shared with the response by reference, not copied.
        if(routePlanState.selectedIds != null)
            orderIds = routePlanState.selectedIds;
        totalCount = routePlanState.routeCount;
        doneCount = routePlanState.stopCount;
        failCount = routePlanState.routeDuration;
        altIds = routePlanState.lockedIds;
        previewIds = routePlanState.unassignedIds;
    }

}
