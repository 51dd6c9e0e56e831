/*
 * Computes a route through the current waypoints by calling a routing API on a worker thread.
 * drawRoute copies the route's waypoint ids into candidates and then calls either a trip lookup,
 * which may reorder stops, or a plain route lookup. Request strings are built from the start
 * point, the candidates in order, and the end point. The responses are turned into a
 * RoutePlanState and a decoded polyline, and a RouteSolvedTask is posted through the handler.
 * Failed or non-"Ok" lookups fall back to findNearestRoute.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;

public class RouteFetcher extends RouteCalculator {

    /**
     * Used as a prefix for Crashlytics log lines.
     */
    public static final String TAG = "bv1";

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * RouteSolvedTask posts below run on that thread and not on the worker thread.
     */
    public Handler handler = new Handler();

    public RouteFetcher(final Context context, final RouteCalculatorHost host, final boolean isRoundTrip, final LocationData origin) {
        super();
        this.context = context;
        this.host = host;
        this.isRoundTrip = isRoundTrip;
        this.origin = origin;
    }

    @Override
    public void drawRoute(final RouteState route) {

        // candidates is replaced on every call. The worker thread fills it and the URL builders
        // read it, so it has to be filled before any request is built.
        this.candidates = new ArrayList<>();

        try {

            showProgress(route.waypointIds.size());

            // the routing call runs on its own thread while the progress message is shown
            new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // wait 1 s before the routing call, 5 s when there are more than 20 waypoints
                            Thread.sleep((route.waypointIds.size() > 20 ? 5 : 1) * 1000);

                            // The candidates are copied from currentRoute, not from the route
                            // parameter, and their order here is the input order used for the
                            // request and for the later remapping.
                            for (Integer i : currentRoute.waypointIds) {
                                candidates.add(i);
                            }

                            if (isRoundTrip) {
                                fetchTrip(RouteFetcher.this, route);
                            } else {
                                fetchNearest(RouteFetcher.this, route);
                            }
                        } catch (Exception ex) {
                            // Failures on the worker thread are only recorded, so the progress
                            // shown above stays up unless the fetch path dismisses it.
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                    }
                }
            ).start();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void showTooManyDialog(final String message, final RouteState route) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive button label is formatted with the 200-stop limit that is also used in the
        // loop below.
        String format = String.format(App.appContext.getResources().getString(R.string.process_first_ss),
            200);

        builder.setMessage(message).setTitle(App.appContext.getResources().getString(R.string.info))
            .setPositiveButton(format, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    ArrayList<Integer> postponedIds = new ArrayList<>();

                    // Ids from index 200 onward are handed to the host as pending. For example,
                    // 250 waypoints give ids at positions 200 to 249, which is 50 postponed.
                    // drawRoute then runs with the same route object.
                    for (int i = 200; i < route.waypointIds.size(); i++) {
                        postponedIds.add(route.waypointIds.get(i));
                    }

                    ((ShowMapActivity) host).setPendingWaypoints(postponedIds);
                    drawRoute(route);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // Cancelling merges the pending ids back into the route and draws nothing.
                    route.mergePending();
                    dialog.dismiss();
                }
            });

        AlertDialog alert11 = builder.create();
        alert11.show();

    }

    // Used when isRoundTrip is false
    private void fetchNearest(final RouteFetcher routeCalculator, final RouteState route) {
        // Any failure, including a thrown lookup, falls back to findNearestRoute on this worker
        // thread.
        try {
            final String url = routeCalculator.buildRouteUrl(true);
            final InfoResponse response = ApiClient.INSTANCE.lookupInfo(url);
            routeCalculator.handleRouteResponse(response, route);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            routeCalculator.findNearestRoute();
        }
    }

    /**
     * An ExportException dismisses the progress and reports SERVER_ERROR with code -1 to the host
     * activity. Any other exception falls back to findNearestRoute.
     */
    public static void fetchTrip(final RouteFetcher routeCalculator, final RouteState route) {
        try {
            final String url = routeCalculator.buildTripUrl();
            final TripResponse response = ApiClient.INSTANCE.lookupTrips(url);
            routeCalculator.handleTripResponse(response, route);
        } catch (final ExportException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            routeCalculator.dismissProgress();
            ((ShowMapActivity) routeCalculator.host).onRouteError(null, "SERVER_ERROR", -1);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            routeCalculator.findNearestRoute();
        }
    }

    /**
     * The flag chooses full geometry (overview=full) for drawing or no geometry (overview=false)
     * when only totals are needed. For example, the result is
     * "start;m1;m2;end?overview=full&continue_straight=false".
     */
    public final String buildRouteUrl(final boolean finalRoundTrip) {

        final StringBuilder sb = new StringBuilder();
        appendCoordinates(sb);
        if (finalRoundTrip) {
            sb.append("?overview=full");
        } else {
            sb.append("?overview=false");
        }
        sb.append("&continue_straight=false");

        return sb.toString();
    }

    public final String buildTripUrl() {

        final StringBuilder sb = new StringBuilder();
        appendCoordinates(sb);

        // source=first and destination=last fix the two ends, so only the candidates in between
        // can be reordered by the trip lookup.
        sb.append("?roundtrip=false&");
        sb.append("source=first&destination=last");
        return sb.toString();
    }

    /**
     * Writes "start;marker;...;end" with longitude first and semicolon separators, and no trailing
     * separator after the end point. startPlace and endPlace are written as coordinates index 1,
     * then index 0. When either is null, the origin location is used for that end, so with neither
     * set the path starts and ends at the origin.
     */
    public final void appendCoordinates(final StringBuilder sb) {

        if (currentRoute.startPlace != null) {
            sb.append(FormatUtils.formatCoordinate(currentRoute.startPlace.coordinates[1]))
                .append(',')
                .append(FormatUtils.formatCoordinate(currentRoute.startPlace.coordinates[0]))
                .append(';');
        } else {
            sb.append(FormatUtils.formatCoordinate(origin.location.longitude))
                .append(',')
                .append(FormatUtils.formatCoordinate(origin.location.latitude))
                .append(';');
        }

        int size = candidates.size();
        for (int i = 0; i < candidates.size(); i++) {
            Integer id = candidates.get(i);
            MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
            appendMarker(sb, i, marker);
        }

        if (currentRoute.endPlace != null) {
            sb.append(FormatUtils.formatCoordinate(currentRoute.endPlace.coordinates[1]))
                .append(',')
                .append(FormatUtils.formatCoordinate(currentRoute.endPlace.coordinates[0]));
        } else {
            sb.append(FormatUtils.formatCoordinate(origin.location.longitude))
                .append(',')
                .append(FormatUtils.formatCoordinate(origin.location.latitude));
        }
    }

    private void appendMarker(final StringBuilder sb, final int i, final MarkerRecord rs) {

        sb.append(FormatUtils.formatCoordinate(rs.getPosition().longitude))
            .append(',')
            .append(FormatUtils.formatCoordinate(rs.getPosition().latitude)).append(';');
    }

    public final void handleRouteResponse(final InfoResponse response,
                                          final RouteState route) {

        // Any code other than "Ok" goes to findNearestRoute. Only the first returned route is
        // used.
        if (response.code.equals("Ok")) {
            route.routePointsByIndex.clear();
            final InfoResponse.Route bestRoute = response.routes.get(0);

            final RoutePlanState routePlanState = new RoutePlanState();
            routePlanState.routeOrder = candidates;
            // The route distance and duration are truncated to int into routeCount and stopCount.
            // Each leg adds its distance to lockedIds and its duration to unassignedIds, in leg
            // order.
            routePlanState.routeCount = (int) bestRoute.distance;
            routePlanState.stopCount = (int) bestRoute.duration;
            routePlanState.optimized = isRoundTrip;
            for (final InfoResponse.Leg leg : bestRoute.legs) {
                routePlanState.lockedIds.add((int) leg.distance);
                routePlanState.unassignedIds.add((int) leg.duration);
            }

            // The decoded geometry is stored under key 0 after the map has been cleared, so only
            // one polyline remains.
            route.routePointsByIndex.put(
                0,
                FormatUtils.decodePolyline(bestRoute.geometry));

            final RouteSolvedTask proxUpdater = new RouteSolvedTask(RouteFetcher.this, routePlanState);

            handler.post(proxUpdater);
        } else {
            findNearestRoute();
        }
    }

    public final void handleTripResponse(final TripResponse response,
                                         final RouteState route) {

        if (response.code.equals("Ok")) {
            // waypointIds is cleared here and rebuilt below in the order the trip returns.
            route.waypointIds.clear();
            route.routePointsByIndex.clear();

            final TripResponse.Trip trip = response.trips.get(0);

            final RoutePlanState routePlanState = new RoutePlanState();
            routePlanState.routeOrder = candidates;
            routePlanState.routeCount = (int) trip.distance;
            routePlanState.stopCount = (int) trip.duration;
            routePlanState.optimized = isRoundTrip;

            for (final TripResponse.Leg leg : response.trips.get(0).legs) {
                routePlanState.lockedIds.add((int) leg.distance);
                routePlanState.unassignedIds.add((int) leg.duration);
            }

            route.routePointsByIndex.put(
                0,
                FormatUtils.decodePolyline(trip.geometry));

            boolean orderChanged = false;
            // The first and last response waypoints are the fixed ends, so mapper holds only the
            // intermediate stops. This requires exactly one response waypoint per candidate plus
            // the two ends.
            final int[] mapper = new int[response.waypoints.size() - 2];
            // All the intermediate points

            int o;
            // The i-th intermediate waypoint, in input order, is candidate tmp. Its waypoint_index
            // minus 1 is its slot in the trip. Example: candidates [7, 9], with waypoint 1 having
            // index 2 and waypoint 2 having index 1. Then mapper[1] = 7 and mapper[0] = 9, and
            // orderChanged is set because 1 != 0, so waypointIds becomes [9, 7].
            for (int i = 0, tmp = 0; i < response.waypoints.size(); i++) {
                if (i != 0 && i != response.waypoints.size() - 1) {
                    o = response.waypoints.get(i).waypoint_index - 1;
                    mapper[o] = candidates.get(tmp++);
                    if (o != i - 1) {
                        orderChanged = true;
                    }
                }
            }

            FirebaseCrashlytics.getInstance().log(TAG + " 1 ct=" + Thread.currentThread());
            for (int i = 0; i < mapper.length; i++) {
                int mapperItem = mapper[i];
                route.waypointIds.add(mapperItem);
            }

            // When the order changed, a second lookup without geometry is made and its duration is
            // stored in visitCount. A failure here is only recorded, and the plan is still posted.
            if (orderChanged) {
                try {
                    final String url = buildRouteUrl(false);
                    final InfoResponse response1 = ApiClient.INSTANCE.lookupInfo(url);
                    if (response1.code.equals("Ok")) {
                        final InfoResponse.Route bestRoute = response1.routes.get(0);
                        double distance = bestRoute.distance;
                        routePlanState.visitCount = (int) bestRoute.duration;
                    }
                } catch (final Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            final RouteSolvedTask proxUpdater = new RouteSolvedTask(RouteFetcher.this, routePlanState);
            handler.post(proxUpdater);
        } else {
            findNearestRoute();
        }
    }

}
