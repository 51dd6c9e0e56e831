/*
 * Static helpers with no state of their own; each database method fetches the MarkerDatabaseHelper
 * singleton's database per call. Dates go in and out of the tables as UTC ISO text through
 * isoFormat, formatIsoDate and parseIsoDate. Project, route, photo and recent-search rows are read
 * into ScheduleEntry, RouteState, GeoPoint and Bitmap values. Saves use update-then-insert or
 * delete-then-insert so re-saving does not add duplicates. The remaining methods build navigation
 * intents and run permission checks.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garraren.maps.batchgeocode.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Storage and intent helpers of the map screens: ISO dates, photos, projects, routes, recent
 * searches, spreadsheets, navigation and permissions.
 */
public class MapUtils {

    /**
     * Text form of the created_at / updated_at / done columns, in UTC.
     */
    public static SimpleDateFormat isoFormat() {
        // A fresh formatter on each call means callers never share one; SimpleDateFormat is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this the quoted Z would be false: in a UTC+2 zone, 14:00 local would be written
        // as 14:00Z instead of 12:00Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * No date gives "", the columns' empty value (created_at and updated_at are not null).
     */
    public static String formatIsoDate(Date date) {
        return date == null ? "" : isoFormat().format(date);
    }

    /**
     * Null, empty or unreadable text gives null.
     */
    public static Date parseIsoDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // A text that does not match the pattern throws ParseException; parse also accepts a
            // matching prefix and ignores any text after it.
            return isoFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String normalize(String text) {
        // Unlike nullToEmpty, this also strips surrounding whitespace, so "  a " becomes "a".
        return text == null ? "" : text.trim();
    }

    public static String encodePolyline(List<LatLng> points) {
        return PolyUtil.encode(points);
    }

    /**
     * The stop's time window, e.g. "now - 17:00"; empty when it has none.
     */
    public static String formatTimeRange(Context context, MarkerRecord marker) {
        PoiMeta timing = marker.timing;
        // Zero in a bound means that bound is unset; both zero means there is no window.
        if (timing.timeWindowStart == 0 && timing.timeWindowEnd == 0) {
            return "";
        }
        // Epoch seconds shown as HH:mm, like FormatUtils.formatTimeSeconds.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        // Multiplying by 1000 turns seconds into Date's milliseconds; e.g. 61200 is 17:00 UTC,
        // displayed in the device's zone because this formatter sets none. An unset start shows
        // the now text and an unset end the anytime text.
        String start = timing.timeWindowStart == 0 ? context.getString(R.string.now) : time.format(new Date(timing.timeWindowStart * 1000));
        String end = timing.timeWindowEnd == 0 ? context.getString(R.string.anytime) : time.format(new Date(timing.timeWindowEnd * 1000));
        return String.format("%s - %s", start, end);
    }

    // ---- photos: Photo rows hold the picture and its thumbnail as BLOBs ----

    public static void savePhoto(Context context, long mapId, int poiId, String uid, Bitmap image, Bitmap thumbnail) {
        // One timestamp serves both created_at and updated_at, so they match on a new row.
        String now = formatIsoDate(new Date());
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("poi_id", poiId);
        values.put("p_id", mapId);
        values.put("created_at", now);
        values.put("updated_at", now);
        // Both bitmaps are stored as JPEG at quality 90; a null bitmap stores a null BLOB.
        values.put("photo", toJpeg(image));
        values.put("photoThumb", toJpeg(thumbnail));
        // insertOrThrow throws SQLException when the insert fails, where insert would return -1.
        MarkerDatabaseHelper.getInstance(context).getWritableDatabase().insertOrThrow("Photo", null, values);
    }

    public static Bitmap loadPhoto(Context context, long mapId, int poiId, String uid) {
        return loadPhotoColumn(context, "photo", mapId, poiId, uid);
    }

    public static Bitmap loadPhotoThumb(Context context, long mapId, int poiId, String uid) {
        return loadPhotoColumn(context, "photoThumb", mapId, poiId, uid);
    }

    public static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static Bitmap loadPhotoColumn(Context context, String column, long mapId, int poiId, String uid) {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // The map id, poi id and uid together select the photo; if several rows match, the first
        // one the cursor returns is used.
        Cursor cursor = db.query("Photo", new String[]{column}, "p_id = ? and poi_id = ? and uid = ?",
                new String[]{String.valueOf(mapId), String.valueOf(poiId), uid}, null, null, null);
        try {
            // No row, or a NULL in the column, gives null rather than an empty bitmap.
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            byte[] data = cursor.getBlob(0);
            // decodeByteArray itself returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            // Closed in finally so early returns and decode errors still release the cursor.
            cursor.close();
        }
    }

    /**
     * Returns the content URI of the new gallery image, or null.
     */
    public static String saveImageToGallery(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
    }

    // ---- projects (Project rows as ScheduleEntry: vNumber = _id) ----

    public static String[] PROJECT_COLUMNS = {"_id", "project_name", "desc", "is_import", "created_at", "updated_at"};

    /**
     * Reads by position, so the cursor's columns must come in PROJECT_COLUMNS order.
     */
    public static ScheduleEntry readProject(Cursor cursor) {
        ScheduleEntry entry = new ScheduleEntry();
        entry.vNumber = cursor.getInt(0);
        entry.label = cursor.getString(1);
        entry.note = cursor.getString(2);
        // is_import is an integer flag; only the value 1 counts as true.
        entry.isArchived = cursor.getInt(3) == 1;
        // Empty or unreadable date text leaves startDate or endDate null.
        entry.startDate = parseIsoDate(cursor.getString(4));
        entry.endDate = parseIsoDate(cursor.getString(5));
        return entry;
    }

    /**
     * Null when no project has this id.
     */
    public static ScheduleEntry loadProject(Context context, long projectId) {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("Project", PROJECT_COLUMNS, "_id = ?", new String[]{String.valueOf(projectId)}, null, null, null);
        try {
            // Only the first matching row is read.
            return cursor.moveToFirst() ? readProject(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every saved map, the most recently changed first.
     */
    public static ArrayList<ScheduleEntry> loadAllProjects(Context context) {
        ArrayList<ScheduleEntry> projects = new ArrayList<>();
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // Sorting the ISO text gives time order, because the format is fixed-width and always in
        // UTC.
        Cursor cursor = db.query("Project", PROJECT_COLUMNS, null, null, null, null, "updated_at DESC");
        while (cursor.moveToNext()) {
            projects.add(readProject(cursor));
        }
        cursor.close();
        return projects;
    }

    // ---- route (Route, RouteData and RouteNav rows as PlanStore.writeRoute stores them) ----

    public static void loadRoutePoiIds(Context context, long projectId, RouteState route) {
        // Cleared first so the queried ids replace the route's list rather than extend it.
        route.waypointIds.clear();
        route.waypointIds.addAll(RouteUtils.queryPoiIds(context, projectId));
    }

    public static void loadRouteData(Context context, long projectId, RouteState route) {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] args = {String.valueOf(projectId)};
        // All columns are fetched so each can be looked up by name; only the map's first RouteData
        // row is used.
        Cursor cursor = db.query("RouteData", null, "p_id = ?", args, null, null, null);
        // Without a RouteData row, every field set below keeps its current value.
        if (cursor.moveToFirst()) {
            // Columns map onto differently named fields (distance_value to totalCount,
            // duration_value to doneCount, and so on); this pairing must match the one the rows
            // are written with.
            route.totalCount = getInt(cursor, "distance_value");
            route.doneCount = getInt(cursor, "duration_value");
            route.failCount = getInt(cursor, "duration_total_value");
            route.finished = getInt(cursor, "is_tw_optmization") == 1;
            route.skippedCount = getInt(cursor, "endpoint_distance_value");
            route.retryCount = getInt(cursor, "endpoint_duration_value");
            route.label = getString(cursor, "endpoint_geometry");
            route.active = getInt(cursor, "endpoint_done") == 1;
            route.startPlace = readPlace(cursor, "start_point_");
            route.endPlace = readPlace(cursor, "end_point_");
            String current = getString(cursor, "currentlocation_point_addr");
            // The current location is kept only when its address text is non-empty; its lat and
            // lon text are then parsed as doubles.
            if (current != null && current.length() > 0) {
                route.lastResult = new LocationData();
                route.lastResult.label = current;
                route.lastResult.location = new LatLng(Double.parseDouble(getString(cursor, "currentlocation_point_lat")),
                        Double.parseDouble(getString(cursor, "currentlocation_point_lon")));
            }
            Date start = parseIsoDate(getString(cursor, "start_time"));
            // An absent or unreadable start_time keeps the route's previous updatedAt.
            if (start != null) {
                route.updatedAt = start;
            }
        }
        cursor.close();
        // Each RouteNav row hands its idx and nav_points text to setRoutePoints, in the order the
        // query returns them.
        cursor = db.query("RouteNav", new String[]{"idx", "nav_points"}, "p_id = ?", args, null, null, null);
        while (cursor.moveToNext()) {
            route.setRoutePoints(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
    }

    public static int getInt(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column instead of
        // yielding index -1.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * The start or end place of the route; null when the row has none.
     */
    public static GeoPoint readPlace(Cursor cursor, String prefix) {
        // Coordinates are stored as text; empty strings, as putPlace writes when there is no
        // place, mean none.
        String lat = getString(cursor, prefix + "lat");
        String lon = getString(cursor, prefix + "lon");
        if (lat == null || lat.isEmpty() || lon == null || lon.isEmpty()) {
            return null;
        }
        // The name column goes to label and addr to title, mirroring putPlace; coordinates[0] is
        // latitude and [1] longitude.
        return new GeoPoint(getString(cursor, prefix + "name"), getString(cursor, prefix + "addr"),
                new double[]{Double.parseDouble(lat), Double.parseDouble(lon)});
    }

    /**
     * Stores the route's start and end places in the map's RouteData row.
     */
    public static void saveStartEndItems(Context context, long projectId, GeoPoint start, GeoPoint end) {
        ContentValues values = new ContentValues();
        putPlace(values, "start_point_", start);
        putPlace(values, "end_point_", end);
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getWritableDatabase();
        // Update first; when no RouteData row exists for the map (0 rows changed), insert a new
        // one carrying p_id.
        if (db.update("RouteData", values, "p_id = ?", new String[]{String.valueOf(projectId)}) == 0) {
            values.put("p_id", projectId);
            // The inserted row holds only p_id and the place columns; other RouteData columns are
            // left unset.
            db.insert("RouteData", null, values);
        }
    }

    public static void putPlace(ContentValues values, String prefix, GeoPoint place) {
        // A null place writes empty strings in all four columns, which readPlace reads back as
        // null.
        values.put(prefix + "name", place == null ? "" : place.label);
        values.put(prefix + "addr", place == null ? "" : place.title);
        values.put(prefix + "lat", place == null ? "" : Double.toString(place.coordinates[0]));
        values.put(prefix + "lon", place == null ? "" : Double.toString(place.coordinates[1]));
    }

    // ---- recent searches (RecentSearch rows, newest first) ----

    public static void saveRecentSearch(Context context, LatLng coordinates, String name, String address) {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getWritableDatabase();
        String label = nullToEmpty(name);
        String desc = nullToEmpty(address);
        // Deleting any earlier row with the same name and address keeps a repeated search stored
        // once, and as a new row it comes first in loadRecentSearches' _id DESC order.
        db.delete("RecentSearch", "name = ? and desc = ?", new String[]{label, desc});
        ContentValues values = new ContentValues();
        values.put("name", label);
        values.put("desc", desc);
        // Coordinates are stored as text, as loadRecentSearches parses them back.
        values.put("lat", Double.toString(coordinates.latitude));
        values.put("lon", Double.toString(coordinates.longitude));
        db.insert("RecentSearch", null, values);
    }

    public static ArrayList<GeoPoint> loadRecentSearches(Context context) {
        ArrayList<GeoPoint> items = new ArrayList<>();
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // Newest first relies on each insert getting a larger _id than the rows before it.
        Cursor cursor = db.query("RecentSearch", new String[]{"name", "desc", "lat", "lon"}, null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            try {
                // The name becomes the label and the address the title, as in readPlace.
                items.add(new GeoPoint(cursor.getString(0), cursor.getString(1),
                        new double[]{Double.parseDouble(cursor.getString(2)), Double.parseDouble(cursor.getString(3))}));
            } catch (NumberFormatException e) {
                // a row without coordinates is left out
            }
        }
        cursor.close();
        return items;
    }

    // ---- spreadsheets ----

    /**
     * Reads the stream at once (the caller closes it); the name's extension picks CSV, XLS or XLSX.
     */
    public static SpreadsheetReader openSpreadsheetReader(InputStream in, String name) throws IOException {
        return SpreadsheetReader.open(in, name);
    }

    public static SpreadsheetReader openSpreadsheetReaderForPath(String path) throws IOException {
        return SpreadsheetReader.open(path);
    }

    // ---- navigation ----

    /**
     * Opens the navigation app chosen in the settings (1 Waze, 2 any app showing a geo: location,
     * otherwise Google Maps) with the destination; newTask when called outside an activity.
     */
    public static void navigateTo(Context context, MarkerRecord marker, LatLng destination, boolean isFinish, boolean newTask) {
        // Coordinates are joined as "lat,lon", e.g. "52.5,13.4", for every URI form below.
        String latLng = destination.latitude + "," + destination.longitude;
        // The label is the marker's title; without a marker it is the finish text when isFinish is
        // set, otherwise empty.
        String label = marker != null ? marker.getTitle() : (isFinish ? context.getString(R.string.finish) : "");
        // The label is URI-encoded inside q so spaces and parentheses keep the geo URI intact;
        // this intent also serves as the fallback.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(nullToEmpty(label)) + ")"));
        Intent intent;
        // The choice of BottomSheetNavDialog, as FormatUtils.getNavigationAppPreference reads it.
        int app = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("preferenceNaviagationApp", "-1"));
        if (app == 1) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=" + latLng + "&navigate=yes"));
        } else if (app == 2) {
            intent = geo;
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLng));
            // Setting the package sends the google.navigation URI only to Google Maps.
            intent.setPackage("com.google.android.apps.maps");
        }
        // When nothing can handle the chosen intent, e.g. Google Maps is not installed, the
        // generic geo intent is used instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = geo;
        }
        if (newTask) {
            // Needed when context is not an activity; starting an activity from such a context
            // without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException if even the geo intent has no handler.
        context.startActivity(intent);
    }

    /**
     * Shows a saved directions route (origin in status, destination in date, "|"-separated stops
     * in startTime) in Google Maps on the web.
     */
    public static void openDirectionsInBrowser(Activity activity, RouteSettings route) {
        // The fields go into the URL unencoded, so they must already be URL-safe.
        String url = "https://www.google.com/maps/dir/?api=1&origin=" + route.status + "&destination=" + route.date;
        // Without stops the waypoints parameter is left out.
        if (route.startTime != null && route.startTime.length() > 0) {
            url += "&waypoints=" + route.startTime;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void enableComponent(PackageManager packageManager, ComponentName component, int state) {
        // DONT_KILL_APP keeps the running app alive while the component's state changes.
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }

    // ---- permissions ----

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the app may read its files; otherwise asks (after an explanation when Android
     * suggests one) and the answer comes with requestCode.
     */
    public static boolean checkReadStoragePermission(Activity activity, int requestCode) {
        // From Android 10 on, the app's own folders and picked documents need no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When Android suggests an explanation, the request is made only after OK, through
        // StoragePermissionListener with the same requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.we_need_permisson_storage)
                    .setPositiveButton(android.R.string.ok, new StoragePermissionListener(activity, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        // False means the answer arrives later in the activity's onRequestPermissionsResult with
        // requestCode, so the caller must wait for it.
        return false;
    }

    public static boolean checkWriteStoragePermission(Activity activity, int requestCode) {
        // Uses the same Android 10 cutoff as reading, but asks at once with no explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
