/*
 * Drives route building on a map screen. requestRoute collects the start marker, the checked
 * intermediate markers and the end marker, shows a progress dialog and starts a RouteLoadTask with
 * this object as its listener. The task answers through onRoutingSuccess or onRoutingFailure, and
 * both dismiss that dialog. On success the first returned route becomes a type-5 FigureRecord
 * holding RouteSettings as JSON; it is saved through MapMarkerStore, drawn as a polyline and
 * reported to the activity, and then showDirections lists its steps. The spinners and waypoints
 * must be assigned before any of this runs, because every selection getter reads them.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DirectionsPresenter implements SearchCallbacks {
    /**
     * The activity passed to the constructor must implement this, since onRoutingSuccess casts it;
     * the int is the new figure's id.
     */
    public interface DirectionsCallback {
        void onRouteCreated(int ra);

        void onRouteEdited(int ra);

        void onRouteDeleted(int ra);
    }

    /**
     * Indexed directly by the colour spinner position, so that spinner may offer at most these six
     * entries.
     */
    public static final int[] ROUTE_COLORS = {Color.BLUE, Color.GREEN, Color.RED, Color.GRAY, Color.YELLOW, Color.BLACK};
    public Activity activity;
    public GoogleMap map;
    public final long routeId;
    /**
     * Created in requestRoute and dismissed by both routing callbacks; it is null until the first
     * request.
     */
    public ProgressDialog progressDialog = null;
    /**
     * The full ordered point list from the last requestRoute: start, checked stops, then end.
     */
    public List<LatLng> pathPoints;
    public MapMarkerStore routeManager = null;

    /**
     * Backs both the start and end spinners, so a spinner position is used as an index into this
     * list.
     */
    public ArrayList<MarkerRecord> waypoints = null;

    public Spinner travelModeSpinner;
    public Spinner startSpinner;
    public Spinner endSpinner;
    public Spinner colorSpinner;

    /**
     * Only the shared MapMarkerStore is fetched here; the spinners and waypoints are assigned
     * later by the caller.
     */
    public DirectionsPresenter(Activity activity, GoogleMap map, long route_id) {
        routeManager = MapMarkerStore.getInstance();
        this.activity = activity;
        this.map = map;
        this.routeId = route_id;
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingCancelled() {

    }

    @Override
    public void onRoutingSuccess(List<MapRecord> response, int geofenceId) {
        // Dismissed before anything else, so an empty response still closes the dialog.
        progressDialog.dismiss();
        // Stays -1 when the response is empty, which skips the callback and the directions dialog
        // below.
        int routeRecordId = -1;
        if (response.size() > 0) {

            // Only the first route in the response is used, and its name always carries the number
            // 1.
            String name = String.format(App.appContext.getString(R.string.route__pr), 1);
            String desc = "";

            // With the mile factor the service's own distance and duration text is used; otherwise
            // metres are formatted here, e.g. 850 stays 850 with label m, while 12345 becomes
            // 12.345 with label km.
            if (ShowMapActivity.distanceUnitFactor == 1.609344f) {
                desc = String.format(App.appContext.getString(R.string.desc_mi), response.get(0).distanceText, response.get(0).durationText);
            } else {
                double dis = response.get(0).distanceMeters;
                String d_label = "m";
                if (response.get(0).distanceMeters < 1000) {
                    dis = response.get(0).distanceMeters;
                    d_label = "m";
                } else {
                    dis = response.get(0).distanceMeters / 1000.0;
                    d_label = "km";
                }
                desc = String.format(App.appContext.getString(R.string.desc_km), dis, d_label, response.get(0).durationText);
            }

            RouteSettings routeSettings = new RouteSettings();
            // endTime receives the lowercase travel mode name, e.g. DRIVING gives "driving".
            routeSettings.endTime = getSelectedMode().name().toLowerCase();
            List<LatLng> waypoints = pathPoints;
            StringBuffer sb = new StringBuffer();
            // Only the points between start and end are written, as lat%2Clng pairs (a URL-encoded
            // comma) joined by "|"; with four points, indices 1 and 2 give "a%2Cb|c%2Cd", and with
            // two points the string stays empty. Locale.US keeps the decimal point a dot.
            if (waypoints != null && waypoints.size() > 2) {
                for (int i = 1; i < waypoints.size() - 1; i++) {
                    LatLng latLng = waypoints.get(i);
                    sb.append(String.format(Locale.US, "%f%s%f", latLng.latitude, "%2C", latLng.longitude));
                    if ((i + 1) < waypoints.size() - 1) {
                        sb.append("|");
                    }
                }
            }

            routeSettings.startTime = sb.toString();

            // title and description get the start and end marker titles, which showDirections
            // shows as the from and to labels; status and date get their coordinates in the same
            // encoded form.
            MarkerRecord start = getStartPoint();
            routeSettings.title = (start.getTitle());
            MarkerRecord end = getEndPoint();
            routeSettings.description = (end.getTitle());

            routeSettings.status = (String.format(Locale.US, "%f%s%f", start.getPosition().latitude, "%2C", start.getPosition().longitude));
            routeSettings.date = (String.format(Locale.US, "%f%s%f", end.getPosition().latitude, "%2C", end.getPosition().longitude));

            String route_name = response.get(0).summary;
            List<MapShape> shape = response.get(0).shapes;
            // Only each step's instruction and distance are copied into the stored stops, which is
            // all showDirections reads back.
            for (MapShape mapShape : shape) {

                MapShape routeStopData = new MapShape();
                routeStopData.instruction = (mapShape.instruction);
                routeStopData.distance = (mapShape.distance);

                routeSettings.stops.add(routeStopData);
            }

            Gson gson = new Gson();
            String finalData = gson.toJson(routeSettings);
            // Type 5 is what makes showDirections parse additionalData as RouteSettings.
            FigureRecord figureRecord = new FigureRecord(IdGenerator.INSTANCE.nextId(), 5, getSelectedColor(), name, desc, FormatUtils.currentDateTime());
            figureRecord.additionalData = finalData;
            figureRecord.setProperties(getSelectedColor(), name, desc, "");

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(getSelectedColor());
            polylineOptions.width(10);
            polylineOptions.addAll(response.get(0).points);
            // The figure keeps its own copy of the route points, separate from the response list.
            figureRecord.points = new ArrayList<>(response.get(0).points);

            routeManager.saveFigure(activity, routeId, figureRecord);
            Polyline polyline = map.addPolyline(polylineOptions);
            figureRecord.polyline = (polyline);
            routeRecordId = figureRecord.id;

            Toast.makeText(activity, String.format(App.appContext.getString(R.string.route__pr_distance), 1, response.get(0).distanceText, response.get(0).durationText), Toast.LENGTH_SHORT).show();

        }
        // The activity is told about the new figure before the directions dialog for it opens.
        if (routeRecordId != -1) {
            ((DirectionsCallback) activity).onRouteCreated(routeRecordId);
            showDirections(routeRecordId);
        }
    }

    @Override
    public void onRoutingFailure(DirectionsException e) {
        // A service error message is shown when present, otherwise a fixed fallback; a null
        // exception gets a shorter generic toast.
        progressDialog.dismiss();
        if (e != null) {
            String m = e.errorMessage != null ? e.errorMessage
                    : "Something went wrong, try again later, error code 1001.";
            Toast.makeText(activity, "Error: " + m, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Something went wrong, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The end spinner position is an index into waypoints, so an item must be selected and lie
     * within the list.
     */
    public final MarkerRecord getEndPoint() {
        int sel = endSpinner.getSelectedItemPosition();
        return waypoints.get(sel);
    }

    /**
     * For example, position 2 gives Color.RED.
     */
    public final int getSelectedColor() {
        int current = colorSpinner.getSelectedItemPosition();
        return ROUTE_COLORS[current];
    }

    public final MarkerRecord getStartPoint() {
        int sel = startSpinner.getSelectedItemPosition();
        return waypoints.get(sel);
    }

    /**
     * Positions 0, 1 and 2 give driving, walking and biking; any other position, including no
     * selection, falls back to driving.
     */
    public final RouteLoadTask.TravelMode getSelectedMode() {

        RouteLoadTask.TravelMode selectedMode = RouteLoadTask.TravelMode.DRIVING;

        int pos = travelModeSpinner.getSelectedItemPosition();
        switch (pos) {
            case 0:
                selectedMode = RouteLoadTask.TravelMode.DRIVING;
                break;
            case 1:
                selectedMode = RouteLoadTask.TravelMode.WALKING;
                break;
            case 2:
                selectedMode = RouteLoadTask.TravelMode.BIKING;
                break;
        }
        return selectedMode;

    }

    /**
     * Type-5 figures read their steps from the stored JSON. Other figures use
     * ShowMapActivity.markerGroups keyed by figure id.
     */
    public void showDirections(int figureId) {
        // Anything that is not a FigureRecord, including an id with no match, shows nothing.
        MapItem n = routeManager.findById(figureId);
        if (n instanceof FigureRecord) {
            FigureRecord figureRecord = (FigureRecord) n;
            if (figureRecord.type == 5) {
                if (figureRecord.type == 5) {
                    try {
                        // Route figures rebuild their step list from the JSON that
                        // onRoutingSuccess stored; any exception during parsing or dialog setup
                        // ends the method without a dialog.
                        RouteSettings data = new Gson().fromJson(figureRecord.additionalData, RouteSettings.class);
                        if (data != null && data.stops.size() > 0) {
                            String directions[] = new String[data.stops.size()];
                            String display = "km";
                            // The label is "mi" whenever the factor is not 1, while the division
                            // below happens only for the exact mile factor.
                            if (ShowMapActivity.distanceUnitFactor != 1f) {
                                display = "mi";
                            }
                            int index = 0;
                            for (MapShape ds : data.stops) {
                                String route1 = ds.instruction;
                                if (route1 != null) {
                                    double mdis = ds.distance;
                                    // For example, a stored distance of 3.218688 is shown as
                                    // 2.000.
                                    if (ShowMapActivity.distanceUnitFactor == 1.609344f) {
                                        mdis = mdis / 1.6093440055847168;
                                    }
                                    // HTML non-breaking space entities in the instruction text
                                    // become plain spaces.
                                    route1 = route1.replace("&nbsp;", " ");
                                    directions[index++] = String.format("%s (%.3f %s)", route1, mdis, display);
                                }
                            }
                            // Steps without an instruction were skipped, so the array is cut to
                            // the number actually filled.
                            directions = Arrays.copyOf(directions, index);

                            // The buttons, list and labels are looked up only after show, when the
                            // dialog's custom layout is in place.
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.directions);
                            builder.setView(inflater.inflate(R.layout.directions_dialog, null));
                            builder.setNegativeButton(R.string.close, new ListDismissListener(this));
                            Dialog alertDialog = builder.create();
                            alertDialog.show();
                            // The delete, edit and navigate listeners each receive the dialog and
                            // this figure, so they can act on the route shown.
                            ImageButton btndddelete = alertDialog.findViewById(R.id.btndddelete);
                            btndddelete.setOnClickListener(new DeleteRouteClickListener(this, alertDialog, figureRecord));

                            ImageButton btnddedit = alertDialog.findViewById(R.id.btndddedit);
                            btnddedit.setOnClickListener(new DialogDismissClickListener(this, alertDialog, figureRecord));

                            ImageButton btnddnavi = alertDialog.findViewById(R.id.btnddNavi);
                            btnddnavi.setOnClickListener(new DialogConfirmListener(this, alertDialog, figureRecord));

                            ListView list = alertDialog.findViewById(R.id.navigation_list);
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.directions_dialog_row, directions);
                            list.setAdapter(arrayAdapter);
                            TextView directionFrom = (TextView) alertDialog.findViewById(R.id.direction_from2);
                            directionFrom.setText(data.title);
                            TextView directionTo = (TextView) alertDialog.findViewById(R.id.direction_to2);
                            directionTo.setText(data.description);

                            ScrollView sview = (ScrollView) alertDialog.findViewById(R.id.scroll_directions);
                            sview.smoothScrollTo(0, 0);
                        }
                    } catch (Exception ex) {
                    }
                }
            } else {
                //show distances
                if (ShowMapActivity.markerGroups.containsKey(figureId)) {

                    // Other figures take their steps from ShowMapActivity.markerGroups; steps
                    // without an instruction are skipped, and here the array keeps its full
                    // length.
                    List<MapShape> route = ShowMapActivity.markerGroups.get(figureId);
                    if (route != null && route.size() > 0) {
                        String directions[] = new String[route.size()];
                        String display = "km";
                        if (ShowMapActivity.distanceUnitFactor != 1f) {
                            display = "mi";
                        }
                        int index = 0;
                        for (MapShape ds : route) {
                            String route1 = ds.instruction;
                            if (route1 != null) {
                                double mdis = ds.distance;
                                if (ShowMapActivity.distanceUnitFactor == 1.609344f) {
                                    mdis = mdis / 1.6093440055847168;
                                }
                                directions[index++] = String.format("%s (%.3f %s)", ds.instruction, mdis, display);
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // Tapping a list item and pressing OK both go to ListDismissListener.
                        builder.setTitle("Directions").setItems(directions, new ListDismissListener(this));
                        builder.setPositiveButton(android.R.string.ok, new ListDismissListener(this));
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Points are ordered start, then each checked waypoint in list order looked up by marker id,
     * then end; e.g. start A, checked B and D, end E gives A, B, D, E.
     */
    public final void requestRoute(WaypointSelection directions) {
        List<LatLng> points = new ArrayList<>();

        MarkerRecord startPoint = getStartPoint();
        MarkerRecord endPoint = getEndPoint();

        points.add(startPoint.getPosition());

        List<WaypointSelection.Waypoint> wapoints = directions.items;
        for (WaypointSelection.Waypoint w : wapoints) {
            if (w.selected) {
                MarkerRecord routeStop = routeManager.getMarkerById(w.markerId);
                points.add(routeStop.getPosition());
            }
        }

        points.add(endPoint.getPosition());

        // The dialog must exist before execute, because onRoutingSuccess and onRoutingFailure dismiss it.
        progressDialog = ProgressDialog.show(activity, App.appContext.getString(R.string.please_wait),
                App.appContext.getString(R.string.fetching_route_info), true);

        // Kept so onRoutingSuccess can rebuild the intermediate waypoint string.
        this.pathPoints = points;
        RouteLoadTask.RouteTaskBuilder routeTaskBuilder = new RouteLoadTask.RouteTaskBuilder();
        routeTaskBuilder.travelMode = getSelectedMode();
        routeTaskBuilder.listener = this;
        routeTaskBuilder.optimize = false;
        // The task gets a copy, so it does not share a list with pathPoints.
        routeTaskBuilder.waypoints = new ArrayList<>(points);
        routeTaskBuilder.apiKey = ShowMapActivity.PLACES_API_KEY;
        // The language follows the device locale, e.g. "en".
        routeTaskBuilder.language = Locale.getDefault().getLanguage();
        // With listener set to this object, the result returns through onRoutingSuccess or
        // onRoutingFailure.
        routeTaskBuilder.build().execute(new Void[0]);
    }
}
