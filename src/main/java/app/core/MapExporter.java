/*
 * Gathers one map's stored places, groups, summary and route data from the local SQLite database
 * into a RoutePlan, posts it as JSON to an export endpoint, and turns the returned URL into a
 * short Firebase Dynamic Link. exportMap does the reading and the request on the calling thread
 * and throws on failure; on success it returns null and hands the link result to a
 * ShareLinkListener bound to the exporter's activity. showError and dismissProgress post UI work
 * to that activity, and the activity and progressDialog fields are the state shared with those
 * callbacks.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class MapExporter {

    /**
     * Base context of the activity, taken once at construction; exportMap uses it for every
     * database and helper lookup.
     */
    public final Context context;

    /**
     * Target of the UI-thread posts and the lifecycle owner passed to addOnCompleteListener in
     * exportMap.
     */
    public Activity activity;
    public final int mapId;
    public final String title;
    /**
     * Not assigned in this class; dismissProgress tolerates it being null or already hidden.
     */
    public ProgressDialog progressDialog;

    public MapExporter(Activity activity, int mapId, String title) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.mapId = mapId;
        this.title = title;
    }

    /**
     * Any exception from posting, such as one caused by a null activity, is recorded to
     * Crashlytics rather than thrown, so a worker-thread caller is not interrupted.
     */
    public static void showError(MapExporter exporter, String msg) {
        try {
            exporter.activity.runOnUiThread(new ShowErrorRunnable(exporter, msg));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Throws ExportException on a non-200 status, ExportFailedException on an unparseable or
     * URL-less reply, and ServiceException when the reply carries err 1002. It returns null on
     * success because the share link arrives later through ShareLinkListener.
     */
    public static String exportMap(MapExporter exporter) throws ExportException, ExportFailedException, ServiceException {

        //Local variables
        final Context context = exporter.context;
        final long mapId = exporter.mapId;
        final String title = exporter.title;

        //Load map content
        RoutePlan routeRequest = new RoutePlan();
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        RoutePlan plan = new RoutePlan();
        ArrayList<RoutePlan.RouteLocation> list = new ArrayList<RoutePlan.RouteLocation>();
        Cursor cursor;

        //1. Place fields
        String col1 = "poi_id";
        String col2 = "info_title";
        String col3 = "info_desc";
        String col4 = "lat";
        String col5 = "lon";
        String col6 = "gid";
        String col7  = "address";
        String col8 = "priority";
        String col9 = "created_at";
        String col10 = "updated_at";

        //2. Route fields
        String col11 = "route_done_at";
        String col12 = "route_number";
        String col13 = "route_isDone";
        String col14 = "duration";
        String col15 = "distance";
        String col16 = "whenVisitStart";

        String col17 = "service_time_min";
        String col18 = "time_window_start";
        String col19 = "time_window_end";
        String col20 = "arrival";
        String col21 = "waiting_time";

        String col22 = "geometry";

        // The projection order fixes the indexes read below, so adding or reordering a column
        // means shifting every getX index that follows it.
        cursor = db.query("Marker",
                new String[]{col1, col2, col3, col4, col5, col6, col7, col8, col9, col10,
                        col11, col12, col13, col14, col15, col16, col17, col18, col19,
                        col20, col21, col22},
                "p_id = ?", new String[]{String.valueOf(mapId)}, null, null, null);
        try {
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the list stays empty.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            RoutePlan.RouteLocation location = plan.new RouteLocation();
            location.poiId = cursor.getInt(0);
            location.name = cursor.getString(1);
            location.desc = cursor.getString(2);
            location.coordinates = new double[2];
            // Coordinates are stored as text. A null or non-numeric value makes parseDouble throw,
            // and that exception escapes exportMap after the finally block closes the cursor.
            location.coordinates[0] = Double.parseDouble(cursor.getString(3));
            location.coordinates[1] = Double.parseDouble(cursor.getString(4));
            location.gid = cursor.getInt(5);
            // Negative group ids are clamped to 0 before export.
            if (location.gid < 0)
                location.gid = 0;
            location.address = cursor.getString(6);
            location.priority = cursor.getInt(7);
            location.created_at = StringUtils.readDate(cursor, 8);
            location.updated_at = StringUtils.readDate(cursor, 9);

            location.done_at = StringUtils.readDate(cursor, 10);
            // This stored value is replaced by the route-order pass below.
            location.route_number = cursor.getInt(11);
            // Only a stored 1 counts as done; any other integer is false.
            location.isDone = cursor.getInt(12) == 1;
            location.duration = cursor.getInt(13);
            location.distance = cursor.getInt(14);
            location.whenVisitStart = StringUtils.readDate(cursor, 15);

            location.serviceTimeMin = cursor.getInt(16);
            location.time_window = new long[2];
            location.time_window[0] = cursor.getLong(17);
            location.time_window[1] = cursor.getLong(18);
            location.arrival = cursor.getLong(19);
            location.waitingTime = cursor.getLong(20);

            location.geometry = cursor.getString(21);
            list.add(location);
            cursor.moveToNext();
        }
        } finally {
            // Closing in finally releases the cursor even when parsing a row throws.
            cursor.close();
        }
        routeRequest.locations = list;

        //Route number is the 1-based position of the poi in the route order, -1 if absent
        ArrayList<Integer> route = RouteUtils.queryPoiIds(context, mapId);
        // Each place starts at -1 and gets its 1-based index in the stored route order if present.
        // For route [7, 3, 9], poi 3 gets route_number 2, while poi 5 keeps -1.
        for (int i = 0; i < list.size(); i++) {
            int poiId = list.get(i).poiId;
            list.get(i).route_number = -1;
            // The linear scan makes this pass cost places times route length; break stops at the
            // first match, so a repeated poi id takes its earliest position.
            for (int j = 0, m = 0; j < route.size(); j++) {
                m = route.get(j);
                if(m == poiId) {
                    list.get(i).route_number = j + 1;
                    break;
                }
            }
        }

        //Load groups
        plan = new RoutePlan();
        ArrayList<RoutePlan.RouteGroup> groups = new ArrayList<RoutePlan.RouteGroup>();
        db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // Each row of the map's groups becomes a RouteGroup with id, name, description, icon id
        // and value.
        cursor = db.query("Groups",
                new String[]{"gid", "group_name", "desc", "iconid", "value", "flag"},
                "p_id = ?", new String[]{String.valueOf(mapId)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RoutePlan.RouteGroup group = plan.new RouteGroup();
            group.gid = cursor.getInt(0);
            group.name = cursor.getString(1);
            group.desc = cursor.getString(2);
            group.iconId = cursor.getInt(3);
            group.value = cursor.getString(4);
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        routeRequest.groups = groups;

        //Load RouteInfo
        plan = new RoutePlan();
        RoutePlan.RouteInfo routeInfo = plan.new RouteInfo();
        // The note and date range of the stored map entry fill the summary; the label is replaced
        // by the exporter's title further down.
        ScheduleEntry mapEntry = MapUtils.loadProject(context, mapId);
        routeInfo.desc = mapEntry.note;
        routeInfo.title = mapEntry.label;
        routeInfo.createdAt = MapUtils.formatIsoDate(mapEntry.startDate);
        routeInfo.updatedAt = MapUtils.formatIsoDate(mapEntry.endDate);

        //Load route navigation points as polyline
        ArrayList<LatLng> polygon = null;
        db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // Each RouteNav row holds a serialized segment of navigation points; segments are joined
        // in the order the query returns them, as no ordering is requested.
        cursor = db.query("RouteNav", new String[]{"idx", "nav_points"},
                "p_id = ?", new String[]{String.valueOf(mapId)}, null, null, null);
        cursor.moveToFirst();
        ArrayList<LatLng> points = new ArrayList<>(0);
        while (!cursor.isAfterLast()) {
            try {
                int idx = cursor.getInt(0);
                String navPoints = cursor.getString(1);
                polygon = RouteUtils.parseLatLngList(navPoints);
                points.addAll(polygon);
                cursor.moveToNext();
            } catch (SQLiteBlobTooBigException ex) {
                break;
            }
        }
        cursor.close();
        // The points are copied into a fresh list and encoded as a single polyline string; with no
        // rows, an empty list is encoded.
        polygon = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            polygon.add(points.get(i));
        }
        routeInfo.polygon = MapUtils.encodePolyline(polygon);

        //Load route data
        db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        cursor = db.query("RouteData",
                 new String[]{"start_time", "distance_value", "duration_value", "endpoint_duration_value", "endpoint_distance_value", "is_tw_optmization", "start_point_name", "start_point_addr", "start_point_lat", "start_point_lon", "end_point_name", "end_point_addr", "end_point_lat", "end_point_lon"},
                 "p_id = ?", new String[]{String.valueOf(mapId)}, null, null, null);
        cursor.moveToFirst();
        // Only the first RouteData row is used. With none, the numeric route fields keep their
        // defaults and startPoint and endPoint stay unset.
        if (!cursor.isAfterLast()) {
            routeInfo.startTime = StringUtils.readDate(cursor, 0);
            routeInfo.distance = cursor.getInt(1);
            routeInfo.duration = cursor.getInt(2);
            routeInfo.endLocation_duration = cursor.getInt(3);
            routeInfo.endLocation_distance = cursor.getInt(4);
            routeInfo.isMaposcopeTwOptimization = cursor.getInt(5) == 1;
            // Failures while filling the start point are swallowed, keeping whatever was already
            // set. For example, an unparseable latitude leaves name and address set and
            // coordinates at {0.0, 0.0}.
            try {
                routeInfo.startPoint = plan.new RouteLocation();
                routeInfo.startPoint.name = cursor.getString(6);
                routeInfo.startPoint.address = cursor.getString(7);
                routeInfo.startPoint.coordinates = new double[2];
                routeInfo.startPoint.coordinates[0] = Double.parseDouble(cursor.getString(8));
                // The inner catch keeps an already parsed latitude when only the longitude fails,
                // leaving coordinates[1] at 0.0.
                try {
                    routeInfo.startPoint.coordinates[1] = Double.parseDouble(cursor.getString(9));
                } catch (Exception ex) {

                }
            } catch (Exception ex) {

            }
            // The end point has a single catch, so a bad latitude also skips the longitude.
            try {
                routeInfo.endPoint = plan.new RouteLocation();
                routeInfo.endPoint.name = cursor.getString(10);
                routeInfo.endPoint.address = cursor.getString(11);
                routeInfo.endPoint.coordinates = new double[2];
                routeInfo.endPoint.coordinates[0] = Double.parseDouble(cursor.getString(12));
                routeInfo.endPoint.coordinates[1] = Double.parseDouble(cursor.getString(13));
            } catch (Exception ex) {

            }
        }
        cursor.close();
        routeRequest.routeData = routeInfo;

        //Use title from interface
        routeInfo.title = title;

        //Send export request
        ExportResponse responseInfo = null;
        ApiClient api = ApiClient.INSTANCE;
        // The body is the whole RoutePlan serialized with ApiClient's Gson instance, sent as UTF-8
        // JSON.
        HttpRequest request = new HttpRequest(ApiClient.extraConstant, "POST");
        request.getConnection().setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        request.header(ApiClient.shortConstant, "1");
        request.send(api.gson.toJson(routeRequest));

        // Only status 200 counts as success; every other status goes to the error branch.
        if (request.code() == HttpURLConnection.HTTP_OK) {
            try {
                responseInfo = api.gson.fromJson(request.body(), ExportResponse.class);
            } catch (JsonSyntaxException ex) {
                // A 200 reply whose body is not valid JSON is reported as a failed export with
                // code 100.
                throw new ExportFailedException(
                        App.appContext.getString(R.string.cant_export_map) + " (code:100)");
            }

            // A missing or empty url means the export was refused. err 1002 maps to a
            // ServiceException with an empty message, and any other value maps to
            // ExportFailedException.
            if (responseInfo.url == null || responseInfo.url.length() == 0) {
                if (responseInfo.err == 1002) {
                    throw new ServiceException("");
                }
                throw new ExportFailedException(
                        App.appContext.getString(R.string.cant_export_map) + " (code:100)");
            }

            final String exUrl = responseInfo.url;
            //Get share URI Link
            FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
            // Wraps the returned URL in a short dynamic link that opens the app on Android; the
            // link is built asynchronously.
            Task<ShortDynamicLink> shortLink = dynamicLinks.createDynamicLink()
                    .setLink(Uri.parse(exUrl))
                    .setDomainUriPrefix("https://link.shareroutes.example/link")
                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("com.garraren.maps.batchgeocode")
                                    .setMinimumVersion(120)
                                    .build())
                    .buildShortDynamicLink();


            // Binding the listener to the activity makes Play services drop it when that activity
            // stops.
            shortLink.addOnCompleteListener(exporter.activity, new ShareLinkListener(exporter));

            //Result is delivered through ShareLinkListener
            return null;

        } else {
            String errMessage = null;
            try {
                // The output is closed before the status message is read. An IOException here
                // surfaces as an unchecked HttpRequestException instead of an ExportException.
                request.closeOutput();
                errMessage = request.getConnection().getResponseMessage();
            } catch (IOException ex) {
                throw new HttpRequest.HttpRequestException(ex);
            }
            // Carries the server's status message, which may be null, together with the numeric
            // status code.
            throw new ExportException(errMessage, request.code());
        }
    }

    /**
     * Posts the dismissal to the UI thread. The null and isShowing checks skip dialogs that were
     * never set or are already hidden, and posting failures are recorded to Crashlytics.
     */
    public void dismissProgress() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
