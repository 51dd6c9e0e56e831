/*
 * Holds one project in memory: its groups, its markers keyed by id, its RouteState and its
 * ProjectInfo. addGroups, addMarkers, setProjectInfo and updateRouteOrder fill these from
 * RoutePlan server records. saveToDatabase then writes everything to SQLite in one transaction,
 * with the project row first so that its id can tag every child row. reset instead clears the info
 * and saves a new project named by the current date and time.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProjectRepository {
    public ArrayList<ItemState> routes;
    /**
     * Keyed by marker id in server order. A repeated id replaces the earlier marker.
     */
    public Map<Integer, MarkerRecord> markers;

    public RouteState projectState;
    public ProjectInfo projectInfo;
    public Context context;

    public ProjectRepository(Context context) {
        this.routes = new ArrayList<>();
        this.markers = new LinkedHashMap<>();
        this.context = context;
        this.projectState = new RouteState();
        this.projectInfo = new ProjectInfo();
    }

    // Reset the project and save its info
    public final void reset() {
        // Uses -1, the same id saveToDatabase passes to upsertRow for rows that have no stored id.
        projectInfo.id = -1L;
        projectInfo.sourceId = -1L;
        projectInfo.name = "";
        projectInfo.description = "";
        projectInfo.isImport = false;
        projectState.reset();
        // The name cleared above is replaced by the current date and time before the project is
        // saved.
        projectInfo.name = FormatUtils.currentDateTime();
        PlanStore.saveProject(context, projectInfo);
    }

    // Convert server RouteGroup records to local ItemState objects
    public final void addGroups(ArrayList<RoutePlan.RouteGroup> remoteGroups) {
        // Appends to routes without clearing it, so calling this twice adds each group twice.
        // iconId goes into count, the slot index that MarkerGroupRegistry uses for hue and icon.
        for (int i = 0; i < remoteGroups.size(); i++) {
            RoutePlan.RouteGroup remote = remoteGroups.get(i);
            ItemState group = new ItemState(remote.gid);
            group.name = remote.name;
            group.address = remote.desc;
            group.description = remote.value;
            group.count = remote.iconId;
            routes.add(group);
        }
    }

    // Convert server RouteLocation records to local MarkerRecord objects
    public final void addMarkers(ArrayList<RoutePlan.RouteLocation> locations, int responseType) {
        for (int i = 0; i < locations.size(); i++) {
            RoutePlan.RouteLocation loc = locations.get(i);
            MarkerRecord marker = new MarkerRecord(loc.poiId, loc.name, loc.desc, loc.gid, loc.shortDesc);

            // Both coordinates pass through roundDouble and keep the server's order, [0] then [1].
            marker.setPosition(FormatUtils.roundDouble(loc.coordinates[0]), FormatUtils.roundDouble(loc.coordinates[1]));

            marker.address = loc.address;
            marker.createdAt = MapUtils.parseIsoDate(loc.created_at);
            marker.updatedAt = MapUtils.parseIsoDate(loc.updated_at);
            marker.timing.isDone = loc.isDone;
            marker.timing.doneAt = MapUtils.parseIsoDate(loc.done_at);
            marker.priority = loc.priority;
            marker.timing.routeNumber = loc.route_number;
            marker.timing.distance = loc.distance;
            marker.timing.duration = loc.duration;

            marker.timing.visitStartAt = MapUtils.parseIsoDate(loc.whenVisitStart);
            marker.timing.serviceTimeMin = (int) loc.serviceTimeMin;

            // Only response type 2 carries time windows, arrival, waiting time and geometry, and
            // time_window must then have two entries. Other types leave these timing fields as
            // they were.
            if (responseType == 2) {
                marker.timing.timeWindowStart = loc.time_window[0];
                marker.timing.timeWindowEnd = loc.time_window[1];
                marker.timing.arrival = loc.arrival;
                marker.timing.waitingTime = loc.waitingTime;
                marker.timing.geometry = loc.geometry;
            }

            markers.put(marker.id, marker);
        }
    }

    // Populate project metadata and route state from server response
    public final void setProjectInfo(RoutePlan.RouteInfo routeInfo, int responseType) {
        // A null title becomes an empty string, and " (i)" is always appended.
        projectInfo.name = MapUtils.nullToEmpty(routeInfo.title) + " (i)";
        projectInfo.description = MapUtils.nullToEmpty(routeInfo.desc);
        MapUtils.parseIsoDate(routeInfo.createdAt);
        Objects.requireNonNull(projectInfo);
        MapUtils.parseIsoDate(routeInfo.updatedAt);
        Objects.requireNonNull(projectInfo);
        projectInfo.isImport = true;

        if (responseType == 2) {
            // finished is set only for type-2 responses. Otherwise it keeps its current value.
            projectState.finished = routeInfo.isMaposcopeTwOptimization;
        }
        projectState.updatedAt = MapUtils.parseIsoDate(routeInfo.startTime);
        projectState.totalCount = (int) routeInfo.distance;
        projectState.doneCount = (int) routeInfo.duration;
        projectState.skippedCount = routeInfo.endLocation_distance;
        projectState.retryCount = routeInfo.endLocation_duration;

        try {
            // A start point is built only if it exists and its first coordinate is non-zero. Any
            // exception is swallowed, so a short coordinates array leaves startPlace created with
            // only the fields set before the failure.
            if (routeInfo.startPoint != null && routeInfo.startPoint.coordinates != null && routeInfo.startPoint.coordinates[0] != 0.0) {
                projectState.startPlace = new GeoPoint();
                projectState.startPlace.title = routeInfo.startPoint.address;
                projectState.startPlace.label = routeInfo.startPoint.name;
                projectState.startPlace.coordinates[0] = routeInfo.startPoint.coordinates[0];
                projectState.startPlace.coordinates[1] = routeInfo.startPoint.coordinates[1];
            }
        } catch (Exception ignored) {
        }

        try {
            // The end point follows the same rules as the start point.
            if (routeInfo.endPoint != null && routeInfo.endPoint.coordinates != null && routeInfo.endPoint.coordinates[0] != 0.0) {
                projectState.endPlace = new GeoPoint();
                projectState.endPlace.title = routeInfo.endPoint.address;
                projectState.endPlace.label = routeInfo.endPoint.name;
                projectState.endPlace.coordinates[0] = routeInfo.endPoint.coordinates[0];
                projectState.endPlace.coordinates[1] = routeInfo.endPoint.coordinates[1];
            }
        } catch (Exception ignored) {
        }

        // Decode the route polyline
        if (routeInfo.polygon != null) {
            List<LatLng> points = FormatUtils.decodePolyline(routeInfo.polygon);
            // The decoded line is stored under route index 0.
            projectState.routePointsByIndex.put(0, points);
        }
    }

    // Extract visit order from the route numbers of the locations
    public final void updateRouteOrder(ArrayList<RoutePlan.RouteLocation> locations) {
        // Two passes: the first counts routed locations to size the array, and the second places
        // each id at its stop number.
        int waypointCount = 0;

        // Count locations that have a route number
        for (int i = 0; i < locations.size(); i++) {
            int unused = locations.get(i).poiId;
            if (locations.get(i).route_number != -1) {
                waypointCount++;
            }
        }

        // Extract waypoint IDs in visit order
        int[] waypoints = new int[waypointCount];
        for (int i = 0; i < locations.size(); i++) {
            int id = locations.get(i).poiId;
            if (locations.get(i).route_number != -1) {
                // route_number is 1-based, and -1 means the location is not routed. For example,
                // numbers 2, 1 and -1 give a count of 2 and the array [id of the second location,
                // id of the first]. The numbers must run from 1 to the count without gaps, or the
                // index falls outside the array.
                waypoints[locations.get(i).route_number - 1] = id;
            }
        }

        // Save ordered waypoints to route state
        projectState.waypointIds.clear();
        // waypointIds is cleared above and refilled, so earlier order is discarded.
        for (int i = 0; i < waypointCount; i++) {
            int id = waypoints[i];
            projectState.waypointIds.add(id);
        }
    }

    // Persist complete project to SQLite database
    public final void saveToDatabase() {
        Context ctx = this.context;
        Map<Integer, MarkerRecord> mkrs = this.markers;
        ArrayList<ItemState> groups = this.routes;
        RouteState routeState = this.projectState;
        ProjectInfo info = this.projectInfo;

        // All rows go through one transaction. If any write throws, endTransaction runs without
        // setTransactionSuccessful, so nothing is committed.
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues cv = new ContentValues();

            // Save project metadata
            ContentValues projectVals = PlanStore.projectValues(info);
            // Written first because every later row needs projectId. The id is stored back so the
            // next save passes it instead of -1.
            long projectId = PlanStore.upsertRow("Project", info.id, db, projectVals);
            info.id = projectId;

            // Save all groups
            for (ItemState group : groups) {
                ContentValues groupVals = PlanStore.groupValues(projectId, group);
                // Groups and markers are always sent with -1L, and the returned row ids are
                // written back onto the objects.
                group.id = PlanStore.upsertRow("Groups", -1L, db, groupVals);
            }

            // Save all markers
            for (MarkerRecord marker : mkrs.values()) {
                ContentValues markerVals = PlanStore.markerValues(projectId, marker);
                marker.rowId = PlanStore.upsertRow("Marker", -1L, db, markerVals);
            }

            // Save route state
            PlanStore.writeRoute(db, projectId, routeState);

            // Save all collections for each marker
            for (MarkerRecord marker : mkrs.values()) {
                // Save notes
                for (TaskItem note : marker.notes) {
                    // Notes, tasks, events and contacts each go to their own table, tagged with
                    // the project id.
                    ContentValues noteVals = PlanStore.itemValues(projectId, note);
                    note.id = PlanStore.upsertRow("Note", -1L, db, noteVals);
                }

                // Save tasks
                for (TaskItem task : marker.tasks) {
                    ContentValues taskVals = PlanStore.itemValues(projectId, task);
                    task.id = PlanStore.upsertRow("Task", -1L, db, taskVals);
                }

                // Save events
                for (TaskItem event : marker.events) {
                    ContentValues eventVals = PlanStore.itemValues(projectId, event);
                    event.id = PlanStore.upsertRow("Event", -1L, db, eventVals);
                }

                // Save contacts
                for (TaskItem contact : marker.contacts) {
                    ContentValues contactVals = PlanStore.itemValues(projectId, contact);
                    contact.id = PlanStore.upsertRow("Contact", -1L, db, contactVals);
                }
            }

            // Reached only when every write above has succeeded, which lets endTransaction commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rethrown so the caller sees the failure, while the finally block still ends the
            // transaction.
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
