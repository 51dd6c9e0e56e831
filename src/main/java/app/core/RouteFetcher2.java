package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a Google Directions (directions/json) reply and reads each route into a MapRecord: the
 * overview line in points; the totals in pointCount / startIndex / distanceMeters (m) and endIndex
 * (s); per leg the distance in lineIds and the duration in markerIds; waypoint_order as "[..]" in
 * description; summary; the steps as MapShapes (plain instruction, distance in km).
 */
public class RouteFetcher2 {
    public final String url;

    public RouteFetcher2(String url) {
        this.url = url;
    }

    /**
     * A status other than "OK" throws a DirectionsException with Google's status and message; a
     * network failure or an unreadable reply throws one with its message.
     */
    public List<MapRecord> fetch() throws DirectionsException {
        List<MapRecord> routes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(HttpRequest.get(url).body());
            if (!"OK".equals(json.optString("status"))) {
                throw new DirectionsException(json);
            }
            JSONArray jsonRoutes = json.getJSONArray("routes");
            for (int i = 0; i < jsonRoutes.length(); i++) {
                JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                MapRecord route = new MapRecord();
                route.summary = jsonRoute.optString("summary");
                JSONArray order = jsonRoute.optJSONArray("waypoint_order");
                route.description = order == null ? null : order.toString();
                JSONArray legs = jsonRoute.getJSONArray("legs");
                for (int l = 0; l < legs.length(); l++) {
                    JSONObject leg = legs.getJSONObject(l);
                    int distance = leg.getJSONObject("distance").getInt("value");
                    int duration = leg.getJSONObject("duration").getInt("value");
                    route.lineIds.add(distance);
                    route.markerIds.add(duration);
                    route.pointCount += distance;
                    route.endIndex += duration;
                    JSONArray steps = leg.optJSONArray("steps");
                    for (int s = 0; steps != null && s < steps.length(); s++) {
                        JSONObject step = steps.getJSONObject(s);
                        MapShape shape = new MapShape();
                        shape.instruction = step.optString("html_instructions").replaceAll("<[^>]*>", "");
                        shape.maneuver = step.optString("maneuver", null);
                        shape.distance = step.getJSONObject("distance").getInt("value") / 1000.0;
                        route.shapes.add(shape);
                    }
                }
                route.distanceMeters = route.pointCount;
                route.startIndex = route.pointCount;
                if (legs.length() == 1) {
                    route.distanceText = legs.getJSONObject(0).getJSONObject("distance").optString("text");
                    route.durationText = legs.getJSONObject(0).getJSONObject("duration").optString("text");
                } else {
                    route.distanceText = FormatUtils.formatDistance(route.pointCount);
                    route.durationText = FormatUtils.formatDuration(route.endIndex);
                }
                route.points.addAll(FormatUtils.decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points")));
                routes.add(route);
            }
        } catch (JSONException | HttpRequest.HttpRequestException e) {
            throw new DirectionsException(e.getMessage());
        }
        return routes;
    }
}
