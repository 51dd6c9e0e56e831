/*
 * Turns the planner's in-memory records into ContentValues rows and writes them to the SQLite
 * database from MarkerDatabaseHelper. The records are the project, groups, markers, figures, each
 * marker's notes, tasks, events and contacts, the route and the route segments. The *Values
 * builders only build rows. upsertRow inserts when a row id is -1 and updates otherwise, and the
 * save methods store the returned id back on the record so the next save updates the same row.
 * Single saves run in their own transaction through saveRow, while saveRoutePlan writes a whole
 * project in one transaction. An exception always ends the transaction uncommitted and is
 * rethrown.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlanStore {

    /**
     * Contact rows link to their marker through poi_id and to the project through p_id. The stop's
     * route name, id, date and notes are stored in the name, phone1, phone2 and email columns, so
     * code that reads Contact rows must take them from those columns.
     */
    public static ContentValues contactValues(long projectId, RouteStopData routeStopData) {
        ContentValues values = new ContentValues();

        values.put("poi_id", routeStopData.poiId);
        values.put("p_id", projectId);

        values.put("uid", routeStopData.uid);
        values.put("author_id", routeStopData.authorId);

        values.put("message", routeStopData.message);
        values.put("timestamp", routeStopData.timestamp);

        values.put("name", routeStopData.routeName);
        values.put("phone1", routeStopData.routeId);
        values.put("phone2", routeStopData.routeDate);
        values.put("email", routeStopData.routeNotes);

        return values;
    }

    /**
     * Event rows hold the columns shared by all item kinds plus whenTime as epoch milliseconds, so
     * eventItem.whenTime must be non-null because getTime() is called on it.
     */
    public static ContentValues eventValues(long projectId, EventItem eventItem) {
        ContentValues values = new ContentValues();

        values.put("poi_id", eventItem.poiId);
        values.put("p_id", projectId);

        values.put("uid", eventItem.uid);
        values.put("author_id", eventItem.authorId);

        values.put("message", eventItem.message);
        values.put("timestamp", eventItem.timestamp);

        long whenTime = eventItem.whenTime.getTime();
        values.put("whenTime", whenTime);
        return values;
    }

    /**
     * The figure's own id goes into poi_id. latlons and additional_data are stored as text by
     * string concatenation, so each is stored in its toString form and a null is stored as the
     * text "null".
     */
    public static ContentValues figureValues(long projectId, FigureRecord figureRecord) {
        ContentValues values = new ContentValues();

        values.put("poi_id", figureRecord.id);
        values.put("p_id", projectId);

        values.put("info_desc", figureRecord.getDescription());
        values.put("info_title", figureRecord.title);
        values.put("short_info", figureRecord.shortInfo);
        values.put("latlons", "" + figureRecord.getLatLons());
        values.put("additional_data", "" + figureRecord.additionalData);
        values.put("type", figureRecord.type);
        values.put("color_id", figureRecord.color);
        return values;
    }

    /**
     * The group's position is stored in gid, its count in iconid, its description in value and its
     * type in flag, and loadGroups reads them back from those same columns. group_val is always
     * the text "-1.0" here.
     */
    public static ContentValues groupValues(long projectId, ItemState itemState) {
        ContentValues values = new ContentValues();

        values.put("p_id", projectId);
        values.put("group_name", itemState.name);
        values.put("group_val", "-1.0");
        values.put("desc", itemState.address);
        values.put("gid", itemState.position);
        values.put("iconid", itemState.count);
        values.put("value", itemState.description);
        values.put("flag", itemState.type);
        return values;
    }

    /**
     * updated_at gets the current time on every save. created_at is added only for a project whose
     * id is -1, so an update built from these values leaves the stored creation date as it was.
     */
    public static ContentValues projectValues(ProjectInfo projectInfo) {
        ContentValues values = new ContentValues();
        values.put("project_name", projectInfo.name);
        values.put("desc", projectInfo.description);
        values.put("updated_at", MapUtils.formatIsoDate(new Date()));
        values.put("is_import", projectInfo.isImport);
        if (projectInfo.id == -1)
            values.put("created_at", MapUtils.formatIsoDate(new Date()));
        return values;
    }

    /**
     * Coordinates are stored as Double.toString text, so 48.85 becomes "48.85". Dates go through
     * MapUtils.formatIsoDate, and the done flag is stored as 1 or 0. markerRecord.timing must be
     * non-null, because every routing column below is read from it.
     */
    public static ContentValues markerValues(long projectId, MarkerRecord markerRecord) {
        ContentValues values = new ContentValues();

        values.put("poi_id", markerRecord.id);
        values.put("p_id", projectId);

        values.put("info_desc", markerRecord.getDescription());
        values.put("info_title", markerRecord.getTitle());
        values.put("short_info", markerRecord.getShortInfo());
        values.put("lat", Double.toString(markerRecord.latitude));
        values.put("lon", Double.toString(markerRecord.longitude));
        values.put("group_val", 0.0f);
        values.put("gid", markerRecord.groupId);
        String address = markerRecord.address;
        // A null address is stored as an empty string, so this method never writes null into the
        // address column.
        if (address == null) {
            address = "";
        }
        values.put("address", address);
        values.put("created_at", MapUtils.formatIsoDate(markerRecord.createdAt));
        values.put("updated_at", MapUtils.formatIsoDate(markerRecord.updatedAt));

        int routeNumber = markerRecord.timing.routeNumber;
        values.put("route_number", routeNumber);
        int isDone = markerRecord.timing.isDone ? 1 : 0;
        values.put("route_isDone", isDone);

        Date doneAt = markerRecord.timing.doneAt;
        values.put("route_done_at", MapUtils.formatIsoDate(doneAt));
        values.put("duration", markerRecord.timing.duration);
        values.put("distance", markerRecord.timing.distance);
        Date visitStart = markerRecord.timing.visitStartAt;
        values.put("whenVisitStart", MapUtils.formatIsoDate(visitStart));
        values.put("priority", markerRecord.priority);

        values.put("service_time_min", markerRecord.timing.serviceTimeMin);
        values.put("time_window_start", markerRecord.timing.timeWindowStart);
        values.put("time_window_end", markerRecord.timing.timeWindowEnd);

        values.put("arrival", markerRecord.timing.arrival);
        values.put("waiting_time", markerRecord.timing.waitingTime);
        values.put("geometry", markerRecord.timing.geometry);
        return values;
    }

    /**
     * Note rows hold only the columns shared by every item kind. eventValues and taskValues write
     * the same columns and add their own.
     */
    public static ContentValues noteValues(long projectId, TaskItem taskItem) {
        ContentValues values = new ContentValues();

        values.put("poi_id", taskItem.poiId);
        values.put("p_id", projectId);

        values.put("uid", taskItem.uid);
        values.put("author_id", taskItem.authorId);

        values.put("message", taskItem.message);
        values.put("timestamp", taskItem.timestamp);
        return values;
    }

    /**
     * Task rows put the counter's count in the status column and its total in the priority column.
     * The date is stored as epoch milliseconds in whenTime, so it must be non-null.
     */
    public static ContentValues taskValues(long projectId, DatedCounter datedCounter) {
        ContentValues values = new ContentValues();

        values.put("poi_id", datedCounter.poiId);
        values.put("p_id", projectId);

        values.put("uid", datedCounter.uid);
        values.put("author_id", datedCounter.authorId);

        values.put("message", datedCounter.message);
        values.put("timestamp", datedCounter.timestamp);

        long whenTime = datedCounter.date.getTime();
        values.put("whenTime", whenTime);

        values.put("status", datedCounter.count);
        values.put("priority", datedCounter.total);

        return values;
    }

    /**
     * Builds the row of a contact, event, task or note, whichever the item is.
     */
    public static ContentValues itemValues(long projectId, TaskItem item) {
        // The subclass checks run before the fallback. Any other TaskItem, including a plain one,
        // is written with only the note columns.
        if (item instanceof RouteStopData) {
            return contactValues(projectId, (RouteStopData) item);
        }
        if (item instanceof EventItem) {
            return eventValues(projectId, (EventItem) item);
        }
        if (item instanceof DatedCounter) {
            return taskValues(projectId, (DatedCounter) item);
        }
        return noteValues(projectId, item);
    }

    /**
     * Reads every Groups row of the project. The cursor indexes below follow the order of the
     * columns array, so the two must change together.
     */
    public static ArrayList<ItemState> loadGroups(MarkerDatabaseHelper markerDatabaseHelper, long projectId) {
        SQLiteDatabase readableDatabase = markerDatabaseHelper.getReadableDatabase();
        String[] columns = {"_id", "group_name", "group_val", "gid", "iconid", "desc", "value", "flag"};
        String[] selectionArgs = {String.valueOf(projectId)};

        Cursor cursor = readableDatabase.query("Groups", columns, "p_id = ?", selectionArgs, null, null, null);

        // On an empty result the cursor ends up past the last row, so the loop does not run and an
        // empty list is returned.
        cursor.moveToFirst();

        ArrayList<ItemState> groups = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            int _id = cursor.getInt(0);
            String groupName = cursor.getString(1);
            float groupVal = cursor.getFloat(2);
            int gid = cursor.getInt(3);
            int iconid = cursor.getInt(4);
            String groupDesc = cursor.getString(5);
            String color = cursor.getString(6);
            int flag = cursor.getInt(7);
            // Rows whose gid is -1 are left out of the result. Each kept group gets its database
            // _id, so a later save updates that row instead of inserting a new one.
            if (gid != -1) {
                ItemState itemState = new ItemState(gid, groupName, groupDesc, iconid, color, flag);
                itemState.id = _id;
                groups.add(itemState);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * The marker row is matched by its database rowId. Its notes, events, tasks, contacts and
     * photo rows are matched by the marker's own id in poi_id. Every delete is limited to the
     * project.
     */
    public static void deleteMarker(Context context, long projectId, MarkerRecord myMarkerRecord) {
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();

        writableDatabase.beginTransaction();

        try {
            int old_id = writableDatabase.delete("Marker", "_id=? and p_id=?",
                    new String[]{Long.toString(myMarkerRecord.rowId),
                            Long.toString(projectId)});
            // The child deletes and the commit happen only when exactly one marker row was
            // deleted. Otherwise the transaction ends uncommitted.
            if (old_id == 1) {
                writableDatabase.delete("Note",
                        "poi_id=? and p_id=?",
                        new String[]{Long.toString(myMarkerRecord.id),
                                Long.toString(projectId)});

                writableDatabase.delete("Event",
                        "poi_id=? and p_id=?",
                        new String[]{Long.toString(myMarkerRecord.id),
                                Long.toString(projectId)});

                writableDatabase.delete("Task",
                        "poi_id=? and p_id=?",
                        new String[]{Long.toString(myMarkerRecord.id),
                                Long.toString(projectId)});

                writableDatabase.delete("Contact",
                        "poi_id=? and p_id=?",
                        new String[]{Long.toString(myMarkerRecord.id),
                                Long.toString(projectId)});

                writableDatabase.delete("Photo",
                        "poi_id=? and p_id=?",
                        new String[]{Long.toString(myMarkerRecord.id),
                                Long.toString(projectId)});

                writableDatabase.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // The exception is recorded and rethrown. The finally block still ends the
            // transaction, which rolls back any deletes made before the failure.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Deletes one row by _id from the named table. The count must be exactly 1. Zero or several
     * rows raise AssertionError, which the Error branch records and rethrows, and because the
     * commit is never marked the delete is rolled back.
     */
    public static void deleteRow(String tableName, long id, Context context) {
        final MarkerDatabaseHelper databaseHelper = MarkerDatabaseHelper.getInstance(context);
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.beginTransaction();

        final long rowsAffected;

        try {
            rowsAffected = database.delete(tableName, "_id=?", new String[]{Long.toString(id)});
            if (rowsAffected == 1) {
                database.setTransactionSuccessful();
            } else {
                throw new AssertionError();
            }
        } catch (Error e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes every group in MarkerGroupRegistry in one transaction and stores each returned id
     * back on its group. A group with id -1 is therefore inserted once and updated on later saves.
     */
    public static void saveGroups(Context context, long projectId) {
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();

        writableDatabase.beginTransaction();
        try {
            for (ItemState itemState : MarkerGroupRegistry.INSTANCE.getGroups()) {
                ContentValues values = groupValues(projectId, itemState);
                itemState.id = upsertRow("Groups", itemState.id, writableDatabase, values);
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    public static void saveProject(Context context, ProjectInfo projectInfo) {
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();

        writableDatabase.beginTransaction();
        try {
            ContentValues values = projectValues(projectInfo);
            // After this line a new project holds its inserted row id, so later saves update the
            // same row.
            projectInfo.id = upsertRow("Project", projectInfo.id, writableDatabase, values);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Writes only the marker row, in its own transaction through saveRow, and keeps the row id on
     * the record. The marker's items are written by saveMarkerChildren or saveRoutePlan.
     */
    public static void saveMarker(Context context, long projectId, MarkerRecord markerRecord) {
        long savedId;
        ContentValues values = markerValues(projectId, markerRecord);
        long rowId = markerRecord.rowId;
        savedId = saveRow("Marker", rowId, context, values);
        markerRecord.rowId = savedId;
    }

    /**
     * Inserts a marker's notes, tasks, events and contacts anew under the marker's id, as for a
     * restored marker whose rows were deleted with it.
     */
    public static void saveMarkerChildren(Context context, long projectId, MarkerRecord markerRecord) {
        // The tables and lists arrays are index-aligned, so notes go to Note, tasks to Task, and
        // so on. Each child first gets the marker's id as its poiId. It is then saved with row id
        // -1, so every child becomes a new row in its own transaction and keeps the new id.
        String[] tables = {"Note", "Task", "Event", "Contact"};
        List<?>[] lists = {markerRecord.notes, markerRecord.tasks, markerRecord.events, markerRecord.contacts};
        for (int i = 0; i < tables.length; i++) {
            for (Object child : lists[i]) {
                TaskItem item = (TaskItem) child;
                item.poiId = markerRecord.id;
                item.id = saveRow(tables[i], -1L, context, itemValues(projectId, item));
            }
        }
    }

    /**
     * Writes a whole plan in one transaction in this order: project, groups, markers, route,
     * figures, route segments, then each marker's notes, tasks, events and contacts. The project
     * goes first because every later row needs its id in p_id. The method returns true whenever it
     * returns normally, since failures are rethrown.
     */
    public static boolean saveRoutePlan(Context context,
                                        ProjectInfo projectInfo,
                                        HashMap<Integer, List<MapShape>> routeSegments,
                                        RouteState routeState) {

        MapMarkerStore mapMarkerStore = MapMarkerStore.getInstance();
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();

        writableDatabase.beginTransaction();
        long savedProjectId;
        boolean saved = false;
        // A project without a row yet gets every row inserted anew
        boolean isNewProject = projectInfo.id == -1;
        try {
            ContentValues projectValues = projectValues(projectInfo);
            savedProjectId = upsertRow("Project", projectInfo.id, writableDatabase, projectValues);
            projectInfo.id = savedProjectId;
            long sourceProjectId = -1L;
            for (ItemState itemState : MarkerGroupRegistry.INSTANCE.getGroups()) {
                ContentValues groupValues = groupValues(projectInfo.id, itemState);
                long groupRowId = itemState.id;
                // For a new project each stored row id is replaced by -1. The groups here, and
                // below the markers, figures and items, are then inserted as fresh rows under the
                // new project id instead of updating the rows their ids already name.
                if (isNewProject) {
                    groupRowId = -1;
                }
                itemState.id = upsertRow("Groups", groupRowId, writableDatabase, groupValues);
            }

            Iterator<MarkerRecord> markerIterator = mapMarkerStore.getMarkers().iterator();
            while (markerIterator.hasNext()) {
                MarkerRecord marker = markerIterator.next();
                ContentValues markerValues = markerValues(projectInfo.id, marker);
                long markerRowId = marker.rowId;
                if (isNewProject) {
                    markerRowId = -1;
                }
                marker.rowId = upsertRow("Marker", markerRowId, writableDatabase, markerValues);
            }

            // writeRoute and writeRouteSegments delete and rebuild all of the project's route
            // rows, so they run the same way for new and existing projects.
            writeRoute(writableDatabase, projectInfo.id, routeState);
            Iterator<FigureRecord> figureIterator = mapMarkerStore.getFigures().iterator();
            while (figureIterator.hasNext()) {
                FigureRecord figure = figureIterator.next();
                // Null entries in the figure list are skipped.
                if (figure != null) {
                    ContentValues figureValues = figureValues(projectInfo.id, figure);
                    long figureRowId = figure.rowId;
                    if (isNewProject) {
                        figureRowId = -1;
                    }
                    figure.rowId = upsertRow("Figure", figureRowId, writableDatabase, figureValues);
                }
            }
            writeRouteSegments(writableDatabase, projectInfo.id, routeSegments);

            // Items are written in a second pass, after every marker has been saved. Each item's
            // poi_id is taken from the item as it stands and is not set here.
            for (MarkerRecord markerRecord : mapMarkerStore.getMarkers()) {
                Iterator<TaskItem> noteIterator = markerRecord.notes.iterator();
                while (true) {
                    if (!noteIterator.hasNext()) {
                        break;
                    }

                    TaskItem noteRecord = noteIterator.next();
                    ContentValues noteValues = noteValues(projectInfo.id, noteRecord);
                    long noteRowId = noteRecord.id;
                    if (isNewProject) {
                        noteRowId = -1;
                    }
                    noteRecord.id = upsertRow("Note", noteRowId, writableDatabase, noteValues);
                }
                Iterator<DatedCounter> taskIterator = markerRecord.tasks.iterator();

                while (true) {
                    if (!taskIterator.hasNext()) {
                        break;
                    }

                    DatedCounter datedCounter = taskIterator.next();
                    ContentValues taskValues = taskValues(projectInfo.id, datedCounter);
                    long taskRowId = datedCounter.id;
                    if (isNewProject) {
                        taskRowId = -1;
                    }
                    datedCounter.id = upsertRow("Task", taskRowId, writableDatabase, taskValues);
                }

                Iterator<EventItem> eventIterator = markerRecord.events.iterator();
                while (true) {
                    if (!eventIterator.hasNext()) {
                        break;
                    }

                    EventItem eventItem = eventIterator.next();
                    ContentValues eventValues = eventValues(projectInfo.id, eventItem);
                    long eventRowId = eventItem.id;
                    if (isNewProject) {
                        eventRowId = -1;
                    }
                    eventItem.id = upsertRow("Event", eventRowId, writableDatabase, eventValues);
                }

                Iterator<RouteStopData> contactIterator = markerRecord.contacts.iterator();

                while (true) {
                    if (!contactIterator.hasNext()) {
                        break;
                    }

                    RouteStopData routeStopData = contactIterator.next();
                    ContentValues contactValues = contactValues(projectInfo.id, routeStopData);
                    long contactRowId = routeStopData.id;
                    if (isNewProject) {
                        contactRowId = -1;
                    }
                    routeStopData.id = upsertRow("Contact", contactRowId, writableDatabase, contactValues);
                }

                // Photos are copied only for a new project made from another one. sourceId must
                // not be -1 and must differ from the id just assigned. Each photo and its
                // thumbnail are loaded from the source project, saved in the new project under a
                // fresh UUID, and replaced in the marker's list in place, so the copy does not
                // reuse the source's photo ids.
                if (isNewProject) {
                    sourceProjectId = projectInfo.sourceId;

                    if (!(sourceProjectId == projectInfo.id || sourceProjectId == -1)) {
                        // Copy the source project's photos under new ids
                        for (int itemIndex = 0; itemIndex < markerRecord.photoIds.size(); ++itemIndex) {
                            String imageId = markerRecord.photoIds.get(itemIndex);
                            Bitmap thumbnail = MapUtils.loadPhotoThumb(context, projectInfo.sourceId, markerRecord.id, imageId);
                            Bitmap image = MapUtils.loadPhoto(context, projectInfo.sourceId, markerRecord.id, imageId);
                            String newImageId = UUID.randomUUID().toString();
                            MapUtils.savePhoto(context, projectInfo.id, markerRecord.id, newImageId, image, thumbnail);
                            markerRecord.photoIds.set(itemIndex, newImageId);
                        }
                    }
                }
            }
            writableDatabase.setTransactionSuccessful();
            // saved becomes true only after the commit has been marked.
            saved = true;
        } catch (Exception e) {
            // A rolled-back new project has no row, so the next save must insert it again.
            if (isNewProject) {
                projectInfo.id = -1;
            }
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
        return saved;
    }

    /**
     * Runs writeRoute in its own transaction, for callers that change only the route.
     */
    public static void saveRoute(Context context, long projectId, RouteState routeState) {
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writeRoute(writableDatabase, projectId, routeState);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces the project's route. All Route, RouteData and RouteNav rows of the project are
     * deleted, then rebuilt from routeState, inside the transaction the caller opened.
     */
    public static void writeRoute(SQLiteDatabase database, long projectId, RouteState routeState) {

        database.delete("Route", StringUtils.concat("p_id = ", projectId), null);
        database.delete("RouteData", "p_id = " + projectId, null);
        database.delete("RouteNav", "p_id = " + projectId, null);

        // One Route row is inserted per waypoint, in list order.
        if (routeState.waypointIds != null)
        for (Integer waypointId : routeState.waypointIds) {
            ContentValues routeData = new ContentValues();
            routeData.put("poi_id", waypointId);
            routeData.put("p_id", projectId);
            database.insert("Route", null, routeData);
        }

        ArrayList<Integer> waypointIds = routeState.waypointIds;
        // RouteData and RouteNav rows are written only when there is at least one waypoint. A null
        // or empty waypoint list therefore leaves the project with no route rows at all.
        if (waypointIds != null && waypointIds.size() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("p_id", projectId);
            contentValues.put("distance_value", routeState.totalCount);
            contentValues.put("duration_value", routeState.doneCount);
            contentValues.put("duration_total_value", routeState.failCount);
            contentValues.put("is_tw_optmization", routeState.finished ? 1 : 0);
            contentValues.put("endpoint_distance_value", routeState.skippedCount);
            contentValues.put("endpoint_duration_value", routeState.retryCount);
            contentValues.put("endpoint_geometry", routeState.label);
            contentValues.put("endpoint_done", routeState.active ? 1 : 0);
            GeoPoint startPlace = routeState.startPlace;
            if (startPlace != null) {
                contentValues.put("start_point_name", startPlace.label);
                contentValues.put("start_point_addr", routeState.startPlace.title);
                // coordinates[0] is stored as latitude and coordinates[1] as longitude. The casts
                // need both entries to hold Double values.
                contentValues.put("start_point_lat", (Double) routeState.startPlace.coordinates[0]);
                contentValues.put("start_point_lon", (Double) routeState.startPlace.coordinates[1]);
            }
            GeoPoint endPlace = routeState.endPlace;
            if (endPlace != null) {
                contentValues.put("end_point_name", endPlace.label);
                contentValues.put("end_point_addr", routeState.endPlace.title);
                contentValues.put("end_point_lat", (Double) routeState.endPlace.coordinates[0]);
                contentValues.put("end_point_lon", (Double) routeState.endPlace.coordinates[1]);
            }
            LocationData locationData = routeState.lastResult;
            // The current location is stored only when lastResult exists and reports a label.
            if (locationData != null && locationData.hasLabel()) {
                contentValues.put("currentlocation_point_addr", routeState.lastResult.label);
                contentValues.put("currentlocation_point_lat", routeState.lastResult.location.latitude);
                contentValues.put("currentlocation_point_lon", routeState.lastResult.location.longitude);
            }
            contentValues.put("start_time", MapUtils.formatIsoDate(routeState.updatedAt));
            // One RouteData row per project holds the route totals, flags and endpoints.
            database.insert("RouteData", null, contentValues);
            // One RouteNav row is written per entry of routePointsByIndex, and idx records its
            // position so the list order can be rebuilt.
            for (int i = 0; i < routeState.routePointsByIndex.size(); i++) {
                ContentValues navValues = new ContentValues();
                navValues.put("p_id", projectId);
                navValues.put("idx", i);
                // Points are stored as "lat,lon;" pairs
                StringBuilder sb = new StringBuilder();
                if (routeState.routePointsByIndex != null) {
                    // For example, the points (1.5, 2.0) and (3.0, 4.5) give "1.5,2.0;3.0,4.5;"
                    // with a trailing semicolon, and an empty list gives an empty string.
                    for (int pointIndex = 0; pointIndex < routeState.routePointsByIndex.get(i).size(); pointIndex++) {
                        LatLng latLng = routeState.routePointsByIndex.get(i).get(pointIndex);
                        sb.append(latLng.latitude);
                        sb.append(",");
                        sb.append(latLng.longitude);
                        sb.append(";");
                    }
                }
                navValues.put("nav_points", sb.toString());
                database.insert("RouteNav", null, navValues);
            }
        }
    }

    /**
     * Replaces the project's RouteSegment rows: all are deleted, then each map entry's shapes are
     * inserted with its key as poi_id. idx restarts at 0 for every key and counts up in list
     * order, so key 7 with three shapes gives idx 0, 1 and 2. Each row carries its own poi_id and
     * idx, so the HashMap's key order does not change what is stored.
     */
    public static void writeRouteSegments(SQLiteDatabase database,
                                          long projectId,
                                          HashMap<Integer, List<MapShape>> segmentsByPoi) {

        database.delete("RouteSegment", StringUtils.concat("p_id = ", projectId), null);

        for (Map.Entry<Integer, List<MapShape>> entry : segmentsByPoi.entrySet()) {
            Integer key = entry.getKey();
            List<MapShape> value = entry.getValue();
            int length = 0;

            for (MapShape routeSegment : value) {
                ContentValues values = new ContentValues();
                values.put("poi_id", key);
                values.put("p_id", projectId);
                values.put("idx", length);
                values.put("instruction", routeSegment.instruction);
                values.put("maneuver", routeSegment.maneuver);
                values.put("distance", routeSegment.distance);
                database.insert("RouteSegment", null, values);
                ++length;
            }
        }
    }

    /**
     * Runs one upsertRow in its own transaction. It returns the given id for an update or the new
     * id for an insert, and on failure it records and rethrows with nothing committed.
     */
    public static long saveRow(String tableName, long rowId, Context context, ContentValues values) {
        MarkerDatabaseHelper instance = MarkerDatabaseHelper.getInstance(context);
        SQLiteDatabase writableDatabase = instance.getWritableDatabase();
        long savedId = -1;
        writableDatabase.beginTransaction();
        try {
            savedId = upsertRow(tableName, rowId, writableDatabase, values);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            writableDatabase.endTransaction();
        }
        return savedId;
    }

    // A row id of -1 means the row is not stored yet and gets inserted
    public static long upsertRow(String tableName, long rowId, SQLiteDatabase writableDatabase, ContentValues values) {
        long id = rowId;

        // Any id other than -1 updates the row with that _id and is returned unchanged. The number
        // of rows the update matched is not checked.
        if (id != -1) {
            writableDatabase.update(tableName, values, "_id=?", new String[]{Long.toString(id)});
        } else {
            // insertOrThrow throws SQLException on failure instead of returning -1, so an insert
            // never hands -1 back to callers.
            id = writableDatabase.insertOrThrow(tableName, null, values);
        }

        return id;
    }
}
