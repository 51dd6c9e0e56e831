/*
 * AsyncTask that fetches route alternatives from a directions URL and reports them to
 * SearchCallbacks listeners. RouteTaskBuilder composes the URL once and returns an anonymous
 * subclass whose getUrl hands that URL back. doInBackground passes the URL to RouteFetcher2, and
 * the UI-thread callbacks report start, cancellation, failure or success. A DirectionsException
 * from the fetch is kept in error and delivered to listeners in onPostExecute.
 */
package app.core;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class RouteLoadTask extends AsyncTask<Void, Void, List<MapRecord>> {

    public enum TravelMode {
        BIKING("bicycling"),
        DRIVING("driving"),
        WALKING("walking"),
        TRANSIT("transit");
        /**
         * The value sent as the mode query parameter.
         */
        public String mode;

        TravelMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * Builds a task that asks Google's Directions web API for a route through the waypoints (the
     * first is the origin, the last the destination) in the given order, or in the order the
     * service finds best when optimize is set. The URL goes through HttpRequest.rewrite, so the
     * app.baseUrlOverride setting covers it too. hasMarkers, useStreets and maxPoints are kept
     * as their callers set them; the request has no part that they change.
     */
    public static class RouteTaskBuilder {
        public static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";
        public TravelMode travelMode = TravelMode.DRIVING;
        public SearchCallbacks listener;
        public List<LatLng> waypoints;
        public boolean optimize;
        public String language;
        public String apiKey;
        public boolean hasMarkers;
        public boolean useStreets;
        public int maxPoints;

        public RouteLoadTask build() {
            final String url = buildUrl();
            return new RouteLoadTask(listener) {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }

        private String buildUrl() {
            // Example: waypoints A, B, C, D with optimize set give "optimize:true|B|C", and
            // without optimize they give "B|C". The pipe goes only between items, so no leading
            // separator appears.
            StringBuilder via = new StringBuilder(optimize ? "optimize:true" : "");
            for (int i = 1; i < waypoints.size() - 1; i++) {
                if (via.length() > 0) via.append('|');
                via.append(latLng(waypoints.get(i)));
            }
            // At least one waypoint is required; a single waypoint becomes both origin and
            // destination.
            List<Object> params = new ArrayList<>(Arrays.asList("origin", latLng(waypoints.get(0)),
                    "destination", latLng(waypoints.get(waypoints.size() - 1)), "mode", travelMode.mode));
            // With only two waypoints there are no intermediate points, so the waypoints
            // parameter, and with it the optimize flag, is left out.
            if (waypoints.size() > 2) params.addAll(Arrays.asList("waypoints", via.toString()));
            if (language != null) params.addAll(Arrays.asList("language", language));
            if (apiKey != null) params.addAll(Arrays.asList("key", apiKey));
            return HttpRequest.rewrite(HttpRequest.encode(HttpRequest.append(DIRECTIONS_URL, params.toArray())));
        }

        private static String latLng(LatLng point) {
            // Locale.US keeps the decimal separator a dot on devices whose locale uses a comma,
            // which would otherwise break the comma-separated coordinate pair.
            return String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
        }
    }

    public List<SearchCallbacks> listeners;
    public abstract String getUrl();

    public DirectionsException error = null;

    public RouteLoadTask(SearchCallbacks listener) {
        listeners = new ArrayList<>();
        // A null listener is not added, so the loops below never call through null.
        if (listener != null) listeners.add(listener);
    }

   @Override
    public List<MapRecord> doInBackground(Void... voids) {
        List<MapRecord> result = new ArrayList<>();
       try {
            // On DirectionsException the result stays the empty list, so onPostExecute takes the
            // failure branch.
            result = new RouteFetcher2(getUrl()).fetch();
       } catch (DirectionsException e) {
        error = e;
       }
       return result;
    }

    @Override
    public void onCancelled() {
        for (SearchCallbacks sc : listeners) sc.onRoutingCancelled();
    }

    @Override
    public void onPostExecute(List<MapRecord> routeMarkers) {
        // An empty result with no exception also reports failure, with a null error.
        if (routeMarkers.isEmpty()) {
            DirectionsException error = this.error;
            for (SearchCallbacks sc : listeners) {
                sc.onRoutingFailure(error);
            }
        } else {
            // index of the route with the lowest startIndex
            int pos = 0;
            // The strict less-than keeps the earliest route on ties; startIndex values 3, 1, 1
            // give pos 1.
            int lastStart = Integer.MAX_VALUE;
            for(int i = 0; i < routeMarkers.size(); i++) {
                PolylineOptions polylineOptions = new PolylineOptions();
                MapRecord routeMarker = routeMarkers.get(i);
                if (routeMarker.startIndex < lastStart) {
                    lastStart = routeMarker.startIndex;
                    pos = i;
                }
                for(LatLng lt : routeMarker.points) {
                    polylineOptions.add(lt);
                }
                MapRecord rm = routeMarkers.get(i);
                Objects.requireNonNull(rm);
            }
            for (SearchCallbacks sc : listeners) sc.onRoutingSuccess(routeMarkers, pos);
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        for (SearchCallbacks sc : listeners) sc.onRoutingStart();
    }
}
