/*
 * Exposes the marker database for reading through a ContentProvider. A static UriMatcher turns the
 * provider authority's paths into codes. maps and maps/<number> read the Project table, and
 * groups, markers, figures, contacts, notes, events and tasks each read one table. query uses the
 * MarkerDatabaseHelper singleton fetched in onCreate, runs the matched query and registers the URI
 * for change notification on the returned cursor. insert, update and delete change nothing and
 * return null or 0.
 */
package com.garraren.maps.batchgeocode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.core.MarkerDatabaseHelper;

public class MapsProvider extends ContentProvider {

    /**
     * Set in onCreate; query dereferences it without a null check, so it relies on onCreate having
     * run.
     */
    public MarkerDatabaseHelper dbHelper = null;


    // The UriMatcher
    public static final UriMatcher uriMatcher;

    // The incoming URI matches the MAPS URI pattern
    private static final int MAPS = 200;
    // The incoming URI matches the MAP ID URI pattern
    private static final int MAP_ID = 201;

    /**
     * Codes for table-wide paths; the numbers only need to be distinct from each other and from
     * MAPS and MAP_ID.
     */
    private static final int GROUPS = 300;
    private static final int MARKERS = 301;
    private static final int FIGURES = 302;
    private static final int CONTACTS = 303;
    private static final int NOTES = 304;
    private static final int EVENTS = 305;
    private static final int TASKS = 306;

    static {
        Uri.parse("content://com.garraren.maps.batchgeocode.MapsProvider/maps");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Add the URI pattern for all Maps
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "maps", MAPS);

        // Add the MAPS URI pattern for a specific Map
        // Add the numeric identifier for the Map
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "maps/#", MAP_ID);

        // Add the URI pattern for all Groups
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "groups", GROUPS);
        // Add the URI pattern for all MARKERS
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "markers", MARKERS);
        // Add the URI pattern for all FIGURES
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "figures", FIGURES);
        // Add the URI pattern for all CONTACTS
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "contacts", CONTACTS);
        // Add the URI pattern for all NOTES
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "notes", NOTES);
        // Add the URI pattern for all EVENTS
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "events", EVENTS);
        // Add the URI pattern for all TASKS
        uriMatcher.addURI("com.garraren.maps.batchgeocode.MapsProvider", "tasks", TASKS);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports zero rows deleted, whatever the URI or selection.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Only the two maps paths get MIME types. The other known paths return null, and an
        // unknown URI throws.
        switch (uriMatcher.match(uri)) {
            case MAPS:
                return "vnd.android.cursor.dir/vnd.maps";
            case MAP_ID:
                return "vnd.android.cursor.item/vnd.maps";
            case GROUPS:
            case MARKERS:
            case FIGURES:
            case CONTACTS:
            case NOTES:
            case EVENTS:
            case TASKS:
                return null;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // No row is written, and the null result signals that no new item URI was created.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = MarkerDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A readable database is enough, because no path in this provider writes.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;

        switch (uriMatcher.match(uri)) {

            case GROUPS:
                c = db.query("Groups", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case MARKERS:
                c = db.query("Marker", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case FIGURES:
                c = db.query("Figure", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CONTACTS:
                c = db.query("Contact", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case NOTES:
                c = db.query("Note", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case EVENTS:
                c = db.query("Event", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case TASKS:
                c = db.query("Task", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case MAPS:
                c = db.query("Project", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case MAP_ID:
                c = db.query("Project", projection, "_id = ?", new String[]{String.valueOf(uri.getPathSegments().get(1))}, null, null, sortOrder);
                break;

            default:
                // Throwing here means c is non-null whenever the notification line below is
                // reached.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registers the URI on the cursor so that a notifyChange for it lets the cursor's
        // observers know the data changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Always reports zero rows updated.
        return 0;
    }
}
