/*
 * Reorders the current route's stops through a remote optimization service and applies the result.
 * drawRoute collects waypoint ids into candidates, sorts them by distance from the start and shows
 * progress. After a short delay on a background thread, it calls resetState and then
 * sendRouteRequest. That method posts the stops and a driver, maps the returned step ids back to
 * marker ids through stopIndexById, and writes timing onto markers. It then fills routeResult and
 * hands it to the ShowMapActivity host, falling back to findNearestRoute or an error callback on
 * failure.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class RouteOptimizationTask extends RouteCalculator {

    final public String tag = RouteOptimizationTask.class.getSimpleName();
    /**
     * resetState gives routeOrder a fresh list before each request.
     */
    public RoutePlanState routeResult = new RoutePlanState();
    /**
     * Ids for stops sent to the service. resetState sets it to 100 and each stop takes the next
     * value, so three stops get 100, 101 and 102.
     */
    public int nextStopId;
    /**
     * Keys are strings because the response's step ids are strings. Each key maps back to a marker
     * id, and resetState clears the map.
     */
    public HashMap<String, Integer> stopIndexById = new HashMap<>();

    public RouteOptimizationTask(Context context, RouteCalculatorHost host, boolean isRoundTrip, LocationData origin) {
        this.context = context;
        this.host = host;
        this.isRoundTrip = isRoundTrip;
        this.origin = origin;
    }

    @Override
    public void drawRoute(RouteState model) {
        // Appends each waypoint id to the inherited candidates list, which sendRouteRequest and
        // the missing-stop check both walk.
        for (int waypoint : model.waypointIds) candidates.add(waypoint);

        double[] startLocation = getStartLocation();
        // getStartLocation returns [longitude, latitude], so the indices are swapped for LatLng,
        // which takes latitude first.
        LatLng startPlace = new LatLng(startLocation[1], startLocation[0]);
        Collections.sort(candidates, new DistanceComparator2(startPlace));

        try {
            showProgress(model.waypointIds.size());
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // delay before optimization: 3-5 seconds
                        Thread.sleep(1000 * (model.waypointIds.size() > 20 ? 5 : 3));
                        try {
                            // Must precede sendRouteRequest so stop ids restart at 100 and the id
                            // map holds only this request's stops.
                            resetState();
                            sendRouteRequest();
                        } catch (ExportException ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            dismissProgress();
                            ((ShowMapActivity) host).onRouteError(null, "SERVER_MSP_TW_ERROR", -1);
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            // Any other failure inside the request falls back to findNearestRoute.
                            findNearestRoute();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            t.start();
        } catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void resetState() {
        nextStopId = 100;
        stopIndexById.clear();
        // Also empties currentRoute's routePointsByIndex before new results arrive.
        currentRoute.routePointsByIndex.clear();
        routeResult.routeOrder = new ArrayList<>();
    }

    public final String toLatLngList(ArrayList<double[]> list) {
        ArrayList<LatLng> points = new ArrayList<>();
        // Points are stored as [longitude, latitude] and swapped into LatLng before polyline
        // encoding.
        for (int i = 0; i < list.size(); i++) points.add(new LatLng(list.get(i)[1], list.get(i)[0]));
        return MapUtils.encodePolyline(points);
    }

    public final double[] getStartLocation() {
        double[] startLocation = new double[2];
        if (currentRoute.startPlace != null) {
            // startPlace coordinates are read index 1 first and then index 0, giving [longitude,
            // latitude]; without a startPlace the origin's location is used.
            startLocation[0] = FormatUtils.roundDouble(currentRoute.startPlace.coordinates[1]);
            startLocation[1] = FormatUtils.roundDouble(currentRoute.startPlace.coordinates[0]);
        } else {
            startLocation[0] = FormatUtils.roundDouble(origin.location.longitude);
            startLocation[1] = FormatUtils.roundDouble(origin.location.latitude);
        }
        return startLocation;
    }

    /**
     * Keeps only the hour and minute of the epoch-seconds timestamp and moves them onto today,
     * keeping the current seconds. For example, at 09:12:47 now, a timestamp at 14:30 on any day
     * gives today's 14:30:47 in epoch seconds.
     */
    public final long toWindowTime(long timestamp, int defaultValue) {
        // Zero means the bound is unset, so the caller's default is returned as is.
        if (timestamp == 0) return defaultValue;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000);
        Calendar action = Calendar.getInstance();
        action.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        action.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        long ms = action.getTimeInMillis();
        return ms / 1000;
    }

    /**
     * Rounds each marker through FormatUtils.coordinateFormat and parses it back, so its LatLng
     * matches decoded geometry points at the same precision.
     */
    public final void checkStopLocations(RouteState state, List<LatLng> geometry) {
        HashSet<LatLng> statePoints= new HashSet<>();
        for (int waypoint : state.waypointIds){
            MarkerRecord m = MapMarkerStore.getInstance().getMarkerById(waypoint);
            statePoints.add(new LatLng(Double.valueOf(FormatUtils.coordinateFormat.format(m.latitude)), Double.valueOf(FormatUtils.coordinateFormat.format(m.longitude))));
        }
        for(LatLng ll : geometry) {
            statePoints.contains(ll);
        }
    }

    public final void sendRouteRequest() throws ExportException {
        OptimizationRequest input = new OptimizationRequest();
        input.stops = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            int waypoint = candidates.get(i);
            MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(waypoint);
            OptimizationRequest.Stop stop = new OptimizationRequest.Stop();
            // Post-increment: this stop takes the current value and the next stop gets one more.
            stop.id = this.nextStopId++;
            stopIndexById.put(String.valueOf(stop.id), marker.id);
            stop.location = new double[2];
            stop.location[0] = FormatUtils.roundDouble(marker.getPosition().longitude);
            stop.location[1] = FormatUtils.roundDouble(marker.getPosition().latitude);
            stop.priority = marker.priority;
            PoiMeta data = marker.timing;
            // Minutes to seconds, for example 5 minutes gives 300.
            stop.service = data.serviceTimeMin * 60;
            // A window is sent only if at least one bound is set. An unset start becomes 0 and an
            // unset end becomes the 0x77359400 default through toWindowTime.
            if (data.timeWindowStart != 0 || data.timeWindowEnd != 0) {
                stop.time_window = new long[2];
                stop.time_window[0] = toWindowTime(data.timeWindowStart, 0);
                stop.time_window[1] = toWindowTime(marker.timing.timeWindowEnd, 0x77359400);
            }
            input.stops.add(stop);
        }

        input.driver = new OptimizationRequest.Driver();
        input.driver.time_window = new long[2];
        input.driver.time_window[0] = toWindowTime(currentRoute.updatedAt.getTime() / 1000, 0);
        // The end bound is 100000 ms (100 s) after updatedAt. Since toWindowTime keeps only hour
        // and minute, an updatedAt at 08:00:30 yields today's 08:00 and 08:02.
        input.driver.time_window[1] = toWindowTime((currentRoute.updatedAt.getTime() + 100000) / 1000, 0x77359400);
        input.driver.start = getStartLocation();
        input.driver.end = new double[2];
        // Without an endPlace the driver ends at the origin location, in the same [longitude,
        // latitude] order.
        if (currentRoute.endPlace != null) {
            input.driver.end[0] = FormatUtils.roundDouble(currentRoute.endPlace.coordinates[1]);
            input.driver.end[1] = FormatUtils.roundDouble(currentRoute.endPlace.coordinates[0]);
        } else {
            input.driver.end[0] = FormatUtils.roundDouble(origin.location.longitude);
            input.driver.end[1] = FormatUtils.roundDouble(origin.location.latitude);
        }

        ApiClient api = ApiClient.INSTANCE;

        HttpRequest req = new HttpRequest(ApiClient.auxConstant, "POST");
        req.getConnection().setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The request body is the Gson JSON of the stops and driver, posted to
        // ApiClient.auxConstant.
        req.send(api.gson.toJson(input));
        if (req.code() != 200) {
            String responseMessage;
            try {
                // Output is closed before reading the status message. An IOException here is
                // rethrown as HttpRequestException rather than ExportException.
                req.closeOutput();
                responseMessage = req.getConnection().getResponseMessage();
            } catch (IOException e) {
                throw new HttpRequest.HttpRequestException(e);
            }
            throw new ExportException(responseMessage, req.code());
        }
        OptimizationResponse response = null;
        try {
            response = api.gson.fromJson(req.body(), OptimizationResponse.class);
        } catch (JsonSyntaxException e) {
            // ignore for now
        }
        // A non-zero service code means no usable optimization, so the nearest-route fallback runs
        // instead.
        if (response.code != 0) {
            findNearestRoute();
            return;
        }

        // Emptied so applyRouteSteps can refill it in the order the service returned.
        currentRoute.waypointIds.clear();
        OptimizationResponse.Route route = response.route;
        // routeOrder receives candidates in their distance-sorted order, not the order of the
        // steps.
        routeResult.routeOrder.addAll(candidates);
        routeResult.routeCount = response.route.distance;
        // Seconds rounded up to whole minutes: 125 s gives ceil(2.08) = 3, so 180.
        routeResult.stopCount = (int)((long)(Math.ceil(response.route.duration_travel / 60.0)) * 60);
        routeResult.routeDuration = (int)((long)(Math.ceil(response.route.duration_total / 60.0)) * 60);
        routeResult.optimized = isRoundTrip;

        String geom = route.geometry;

        for (OptimizationResponse.Step resultStep : response.route.steps) {
            if (resultStep.id.equals("START")) continue;
            // For every step except START, its distance goes into lockedIds and its duration into
            // unassignedIds.
            routeResult.lockedIds.add(resultStep.distance);
            routeResult.unassignedIds.add(resultStep.duration);
        }

        currentRoute.label = null;
        // label is the encoded geometry of the first STOP step, or stays null if there is none.
        for (OptimizationResponse.Step resultStep : response.route.steps) {
            if (resultStep.id.equals("STOP")) {
                currentRoute.label = toLatLngList(resultStep.geometry);
                break;
            }
        }
        // Errors while applying steps are only recorded, so the missing-stop check below still
        // runs.
        try {
            applyRouteSteps(response.route);
            checkStopLocations(currentRoute, FormatUtils.decodePolyline(route.geometry));
        } catch(Exception e){ FirebaseCrashlytics.getInstance().recordException(e); }

        //check for missing stops
        if(candidates.size() != currentRoute.waypointIds.size()){
            FirebaseCrashlytics.getInstance().log(tag + " 2 ct=" + Thread.currentThread());
            boolean isFound = false;
            // Any candidate absent from waypointIds is appended after the returned stops with
            // arrival -3, keeping every candidate in the route.
            for(Integer id: candidates){
                isFound = false;
                for(Integer id2: currentRoute.waypointIds){
                    if(!Objects.equals(id2, id)) continue;
                    isFound = true;
                    break;
                }
                if(!isFound) {
                    currentRoute.waypointIds.add(id);
                    MarkerRecord m = MapMarkerStore.getInstance().getMarkerById(id);
                    m.timing.arrival = -3;
                }
            }
        }

        currentRoute.finished = true;

        RoutePlanState out = routeResult;
        // Progress is dismissed before the host receives routeResult; this still runs on the
        // background thread.
        dismissProgress();
        ((ShowMapActivity) host).applyOptimizedRoute(out);
    }

    /**
     * Only steps whose id is in stopIndexById are applied, so START and other non-stop steps are
     * skipped. waypointIds therefore grows in the service's step order.
     */
    public final void applyRouteSteps(OptimizationResponse.Route route) {
        FirebaseCrashlytics.getInstance().log(tag + " 1 ct=" + Thread.currentThread());
        int markerId;
        for (OptimizationResponse.Step step : route.steps) {
            if (stopIndexById.containsKey(step.id)) {
                markerId = stopIndexById.get(step.id);
                currentRoute.waypointIds.add(markerId);
                PoiMeta data = MapMarkerStore.getInstance().getMarkerById(markerId).timing;
                data.arrival = step.arrival;
                data.waitingTime = step.waiting_time;
                // Each stop's leg geometry is stored encoded, converted from [longitude, latitude]
                // points.
                data.geometry = toLatLngList(step.geometry);
            }
        }
    }
}
