package com.garraren.maps.batchgeocode;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import app.core.MapSession;
import app.core.ScheduleEntry;
import app.core.DatedCounter;
import app.core.ItemState;
import app.core.MarkerGroupRegistry;
import app.core.MapUtils;
import app.core.HostActivityRef;
import app.core.RouteStopData;
import app.core.EventItem;
import app.core.FigureRecord;
import app.core.MapShape;
import app.core.FormatUtils;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.MarkerRecord;
import app.core.Preferences;
import app.core.MapMarkerStore;
import app.core.DirectionsPresenter;
import app.core.RouteState;
import app.core.TaskItem;
import app.core.MarkerDatabaseHelper;
import app.core.RouteCalculator;

import org.simpleframework.xml.core.Persister;

public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener,
        AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener,
        OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef,
        RouteCalculator.RouteCalculatorHost {

    public static int selectedMode;

    /** Route segments per POI id. */
    public static HashMap<Integer, List<MapShape>> markerGroups;

    public static final String ASSET_VERSION_KEY;

    public static final String EXTRA_ACTION;

    public MapSession mapSession;

    public LinearLayout leftPanel, rightPanel, bottomPanel;

    public TextView countLabel;

    public MapFragmentEx mapFragment;

    public GoogleMap map;

    public String currentFileName;

    public int currentIndex;

    public Marker selectedMarker;

    public ImageView iconView;

    public RadioGroup mapTypeGroup;

    public Polyline routeLine;

    public BillingClientLifecycle billingLifecycle;

    public Circle accuracyCircle = null;

    public ProjectInfo mapData = new ProjectInfo();

    public RouteState routeModel = new RouteState();

    public MapMarkerStore markerRepository;

    public MarkerDatabaseHelper dbHelper;

    public String mapTitle;

    public EditText nameInput, addressInput2;

    public GridView gridView;


    /**
     * Keeps at most one selection marker on the map by removing the previous one first. The anchor
     * puts the middle of the icon's left edge on the position.
     */
    public final void showMarker(LatLng latLng) {
        if(selectedMarker !=null)
            selectedMarker.remove();

        selectedMarker = map.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_stars_red))
                .anchor(0f, 0.5f)
                .zIndex(0f)
                .draggable(false));
    }
    
    /**
     * Returns true only for a content URI whose type matched one of the handled families. Geo URIs
     * and links are handled but report false. Any exception is swallowed, and the value set before
     * it is returned, so true can come back for an import that failed.
     */
    public final boolean handleIncomingIntent(final Intent intent) {
        boolean r = false;
        try {
            if (intent != null) {
                Uri dataUri = intent.getData();
                if (dataUri != null) {
                    String type = intent.getType();

                    // Handle file import for the supported formats (CSV, XLS, XLSX, GPX, KML/KMZ, map files)
                    if ("content".equals(dataUri.getScheme())) {
                        InputStream fInput = getContentResolver().openInputStream(dataUri);

                        if (fInput != null) {
                            try {
                                if (type != null) {
                                    // endsWith matches the MIME subtype, so "text/csv" and
                                    // "application/csv" both count as CSV.
                                    if (type.endsWith("csv")
                                            || type.endsWith("vnd.ms-excel")
                                            || type.endsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                        // Spreadsheets: open the dataset configuration
                                        r = true;
                                        openDatasetConfigure(dataUri, type);
                                    }
                                    else if (type.endsWith("application/octet-stream")) {
                                        r = true;
                                        // FormatUtils' static table is read here but not used
                                        SortedMap<Currency, Locale> currencyLocales = FormatUtils.currencyLocales;
                                        // CURSOR is needed to fetch display_name
                                        // for the uri:
                                        final Cursor cursor = getContentResolver().query(dataUri, null, null, null, null);
                                        cursor.moveToFirst();

                                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                        String fileName = null;
                                        // getColumnIndex returns -1 when the provider has no
                                        // display-name column. fileName then stays null and
                                        // nothing is imported.
                                        if (nameIndex >= 0) {
                                            fileName = cursor.getString(nameIndex);
                                        }


                                        if (fileName != null && fileName.endsWith(".gpx")) {
                                            // Reads the whole file into memory in 4096-byte chunks
                                            // until read returns -1. A 10000-byte file takes three
                                            // reads: 4096, 4096 and 1808.
                                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                            byte[] buffer = new byte[4096];
                                            int len;
                                            while ((len = fInput.read(buffer, 0, buffer.length)) != -1) {
                                                byteArrayOutputStream.write(buffer, 0, len);
                                            }
                                            processImportFile(null, byteArrayOutputStream.toByteArray());
                                        } else if (fileName != null && fileName.endsWith(".garraren")) {
                                            // Deserializes the XML export with Simple XML.
                                            // Malformed input throws, and the outer catch absorbs
                                            // it.
                                            Persister persister = new Persister();
                                            com.garraren.maps.batchgeocode.export.Map maps = persister.read(
                                                    com.garraren.maps.batchgeocode.export.Map.class, fInput);
                                            if (maps != null) {
                                                importMap(maps);
                                            }

                                        }
                                    }
                                    else if (type.endsWith("application/vnd.google-earth.kml+xml")
                                            || type.endsWith("application/vnd.google-earth.kmz")
                                            || type.endsWith("application/kml")
                                            || type.endsWith("application/kmz")
                                            || type.endsWith("application/kml+xml")
                                            || type.endsWith("application/kmz+xml")) {
                                        // KML/KMZ files: Read directly
                                        r = true;
                                        readKmlFile(null, fInput);
                                    }
                                }
                            } finally {
                                // The stream is closed when this block exits, so the import and
                                // KML readers can use it only while their call runs. The
                                // spreadsheet path gets the URI instead of this stream.
                                fInput.close();
                            }
                        }
                    } else if (dataUri.getScheme() != null && "geo".equals(dataUri.getScheme())) {
                        handleGeoUri(dataUri);
                    }
                    else if (dataUri.toString() != null && dataUri.toString().startsWith("https://link.example/link/")) {
                        handleDynamicLink(dataUri);
                    }
                }
            }
        } catch (Exception ioe) {
        }
        return r;
    }


    public final void redrawRoute(boolean updateCamera) {

        // A finished route is drawn by drawRoutes. Otherwise the raw route points are drawn as a
        // single red line.
        if(routeModel.finished) {
            drawRoutes(updateCamera);
        }
        else {
            updateMarkers();
            // Before the map is ready, markers are still updated but no line is drawn.
            if (routeModel.routePointsByIndex != null && map != null) {
                // The previous line is removed so repeated redraws do not stack copies.
                if (routeLine != null) routeLine.remove();


                clearRoutePolylines();
                // bounds for camera
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                // polyline for map
                PolylineOptions polyline = new PolylineOptions();
                boolean hasPoints = false;
                // All point lists go into one PolylineOptions, so the last point of one list is
                // joined by a straight segment to the first point of the next.
                for (int r = 0; r < routeModel.routePointsByIndex.size(); r++) {
                    polyline.addAll(routeModel.routePointsByIndex.get(r));
                    for (int t = 0; t < routeModel.routePointsByIndex.get(r).size(); t++) {
                        boundsBuilder.include(routeModel.routePointsByIndex.get(r).get(t));
                        hasPoints = true;
                    }
                }
                polyline.width(5);
                polyline.color(Color.RED);
                routeLine = map.addPolyline(polyline);
                // LatLngBounds.Builder.build() throws when no point was included. In this branch
                // the camera moves whenever points exist, whatever updateCamera says.
                if (hasPoints) {
                    LatLngBounds bounds = boundsBuilder.build();
                    // Move the camera to the route
                    zoomCameraToBounds(bounds);
                }
            }
        }
    }

    /**
     * Replaces whatever is shown with project pid read from the database. The order matters:
     * groups are registered before markers because a marker with gid -1 is resolved through the
     * registry, and markers are stored before photos, contacts, notes, events and tasks because
     * those rows look up their marker by poi_id and dereference it.
     */
    public final void loadPlan(final long pid, final boolean moveCamera) {
        clearAll();

        final boolean toZoom =  moveCamera;

        final ScheduleEntry item = MapUtils.loadProject(ShowMapActivity.this, pid);

        // Copies project fields, then rebuilds the options menu so it shows the new project's
        // title and archived state.
        mapData.note       = item.note;
        mapData.label      = item.label;
        mapData.version    = item.version;
        mapData.archived = item.isArchived;
        mapTitle     = mapData.label;
        invalidateOptionsMenu();
        Preferences.setLastVersion(ShowMapActivity.this, mapData.version);

        // Select All Groups
        String[] projection = {
                "_id",
                "group_name",
                "group_val",
                "gid",
                "iconid",
                "desc",
                "value",
                "flag"
        };

        String where =  "p_id = ?";
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String[] whereArgs = {
                String.valueOf(pid)
        };

        Cursor cursor = dbHelper.getReadableDatabase().query(
                "Groups",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                groupBy,                   // don't group the rows
                having,                   // don't filter by row groups
                orderBy               // The sort order
        );

        cursor.moveToFirst();

        List<ItemState> groupedItemStates = new ArrayList<>();

        // The registry is reset to just the default group so groups from the previously loaded
        // project do not survive.
        MarkerGroupRegistry.INSTANCE.clearGroups();
        MarkerGroupRegistry.INSTANCE.addDefaultGroup();

        while(!cursor.isAfterLast()) {

            final int localID = cursor.getInt(0);
            String g_name = cursor.getString(1);
            float g_val   = cursor.getFloat(2);
            int gid  = cursor.getInt(3);
            int iconId  = cursor.getInt(4);
            String description  = cursor.getString(5);
            String value  = cursor.getString(6);
            int flag  = cursor.getInt(7);


            // A row with gid other than -1 keeps its stored group id. A gid of -1 marks a hue
            // group, which is registered only when its hue is 0 or more and no registered group
            // has that hue yet. Its icon is the hue's index and its id comes from the shared
            // counter. Two rows with the same hue both pass the check, because this list is handed
            // to the registry only after the loop.
            if(gid !=-1) {
                ItemState itemState = new ItemState(gid, g_name, description, iconId, value, flag);
                itemState.id = localID;
                groupedItemStates.add(itemState);
            }
            else if (g_val>=0) {

                // hue groups that are not registered yet
                if (MarkerGroupRegistry.INSTANCE.findExistingGroup(g_val) == null) {
                    // incrementAndGet returns the increased value, so a counter at 7 gives this
                    // group id 8.
                    int nextId = MarkerGroupRegistry.INSTANCE.idCounter.incrementAndGet();
                    int idx = MarkerGroupRegistry.INSTANCE.indexOfHue(g_val);
                    ItemState itemState = new ItemState(nextId,
                            g_name, description, idx, value, flag);
                    itemState.id = localID;
                    groupedItemStates.add(itemState);
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        MarkerGroupRegistry.INSTANCE.addGroups(groupedItemStates);


        MapUtils.loadRoutePoiIds(ShowMapActivity.this, pid, routeModel);
        MapUtils.loadRouteData(ShowMapActivity.this, pid, routeModel);

        {
            // Select route navigation points
            String[] projection2 = {
                    "idx",
                    "nav_points"
            };

            String where2 =  "p_id = ?";
            String groupBy2 = null;
            String having2 = null;
            String orderBy2 = null;
            String[] whereArgs2 = {
                    String.valueOf(pid)
            };


            Cursor cursor2 = dbHelper.getReadableDatabase().query(
                    "RouteNav",   // The table to query
                    projection2,             // The array of columns to return (pass null to get all)
                    where2,              // The columns for the WHERE clause
                    whereArgs2,          // The values for the WHERE clause
                    groupBy2,                   // don't group the rows
                    having2,                   // don't filter by row groups
                    orderBy2               // The sort order
            );

            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                // moveToNext is inside the try, so on an oversized blob the loop must break rather
                // than continue, or it would retry the same row forever. Routes read before that
                // row are kept.
                try {
                    final int routeId = cursor2.getInt(0);
                    String navString = cursor2.getString(1);
                    routeModel.setRoutePoints(routeId, navString);
                    cursor2.moveToNext();
                } catch (SQLiteBlobTooBigException t) {
                    Toast.makeText(ShowMapActivity.this, "Can't read figure data " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            cursor2.close();
        }


        {
            // Select All Markers
            String[] projection3 = {
                    "_id",
                    "poi_id",
                    "info_title",
                    "info_desc",
                    "group_val",
                    "lat",
                    "lon",
                    "short_info",
                    "gid",
                    "address",
                    "created_at",
                    "updated_at",
                    "route_number",
                    "route_isDone",
                    "route_done_at",
                    "duration",
                    "distance",
                    "whenVisitStart",
                    "priority",
                    "service_time_min",
                    "time_window_start",
                    "time_window_end",
                    "arrival",
                    "waiting_time",
                    "geometry"
            };

            String where3 =  "p_id = ?";
            String groupBy3 = null;
            String having3 = null;
            String orderBy3 = null;
            String[] whereArgs3 = {
                    String.valueOf(pid)
            };

            Cursor cursor3 = dbHelper.getReadableDatabase().query(
                    "Marker",   // The table to query
                    projection3,             // The array of columns to return (pass null to get all)
                    where3,              // The columns for the WHERE clause
                    whereArgs3,          // The values for the WHERE clause
                    groupBy3,                   // don't group the rows
                    having3,                   // don't filter by row groups
                    orderBy3               // The sort order
            );

            AddressListFragment listFragment = (AddressListFragment)
                    getFragmentManager()
                            .findFragmentById(R.id.list_pane);

            cursor3.moveToFirst();
            while(!cursor3.isAfterLast()) {
                final int lId = cursor3.getInt(0);
                final int id = cursor3.getInt(1);
                String addr = cursor3.getString(2);
                String note = cursor3.getString(3);
                float g_val = cursor3.getFloat(4);
                // lat and lon are stored as text. A null or non-numeric value throws here, and
                // nothing in this method catches it, so the rest of the load is abandoned.
                double lat	= Double.parseDouble(cursor3.getString(5));
                double lon	= Double.parseDouble(cursor3.getString(6));
                final String short_info	= this.emptyIfNull(cursor3.getString(7));
                int gid  = cursor3.getInt(8);
                // Needs the groups registered above. The marker takes the position of the group
                // matching its hue.
                if(gid==-1)
                    gid  = MarkerGroupRegistry.INSTANCE.findGroupForHue(g_val).position;
                String customLabel  = cursor3.getString(9);

                MarkerRecord markerItem2 = new MarkerRecord(id, addr, note, gid, short_info);

                markerItem2.createdAt = MapUtils.parseIsoDate(cursor3.getString(10));
                markerItem2.updatedAt = MapUtils.parseIsoDate(cursor3.getString(11));

                markerItem2.routeInfo.routeNumber = cursor3.getInt(12);
                markerItem2.routeInfo.routeDone = cursor3.getInt(13)==1;
                markerItem2.routeInfo.routeDoneAt = MapUtils.parseIsoDate(cursor3.getString(14));

                markerItem2.routeInfo.duration = cursor3.getInt(15);
                markerItem2.routeInfo.distance = cursor3.getInt(16);
                markerItem2.routeInfo.whenVisitStart = MapUtils.parseIsoDate(cursor3.getString(17));

                markerItem2.priority = cursor3.getInt(18);
                markerItem2.routeInfo.serviceTimeMin = cursor3.getInt(19);
                markerItem2.routeInfo.timeWindowStart = cursor3.getLong(20);
                markerItem2.routeInfo.timeWindowEnd = cursor3.getLong(21);
                markerItem2.routeInfo.arrival = cursor3.getLong(22);
                markerItem2.routeInfo.waitingTime = cursor3.getLong(23);
                markerItem2.routeInfo.geometry = cursor3.getString(24);

                markerItem2.rowId = lId;
                markerItem2.setPosition(lat, lon);
                markerItem2.address = customLabel;

                // Guards the insert with the repository's own lock. Other code that locks on
                // markerRepository will not interleave with it.
                synchronized (markerRepository) {
                    markerRepository.putMarker(markerItem2);
                }

                if (markerItem2.needsMapUpdate())
                    updateMarkerOnMap(markerItem2.id);

                // The flag is reset after loading, and a stored visitTime replaces the loaded
                // updatedAt.
                markerItem2.markerFlag = 0;
                if(markerItem2.visitTime!=null)
                    markerItem2.updatedAt = markerItem2.visitTime;
                ensureCounterAtLeast(markerItem2.id);

                cursor3.moveToNext();
            }
            cursor3.close();
            // Refreshes the address list once, after every marker is in the repository.
            listFragment.resetList();
        }



        figures: {
            // Select All Figures
            String[] projection3 = {
                    "_id",
                    "poi_id",
                    "info_title",
                    "info_desc",
                    "latlons",
                    "color_id",
                    "short_info",
                    "additional_data",
                    "type"
            };

            String where3 =  "p_id = ?";
            String groupBy3 = null;
            String having3 = null;
            String orderBy3 = null;
            String[] whereArgs3 = {
                    String.valueOf(pid)
            };

            Cursor cursor3 = dbHelper.getReadableDatabase().query(
                    "Figure",   // The table to query
                    projection3,             // The array of columns to return (pass null to get all)
                    where3,              // The columns for the WHERE clause
                    whereArgs3,          // The values for the WHERE clause
                    groupBy3,                   // don't group the rows
                    having3,                   // don't filter by row groups
                    orderBy3               // The sort order
            );


            AddressListFragment listFragment = (AddressListFragment)
                    getFragmentManager()
                            .findFragmentById(R.id.list_pane);


            // Set after each figure that is read and on a read error. An empty Figure table
            // therefore leaves the list as the marker block left it.
            boolean refreshList = false;
            try {
                cursor3.moveToFirst();
            } catch (SQLiteBlobTooBigException t) {
                Toast.makeText(ShowMapActivity.this, "Can't read figure data " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                // Leaves the labelled block at once, so no figure is loaded and resetList below is
                // not reached.
                break figures;
            }
            while(!cursor3.isAfterLast()) {
                try {
                    final int lId = cursor3.getInt(0);
                    final int id = cursor3.getInt(1);
                    String addr = cursor3.getString(2);
                    String note = cursor3.getString(3);
                    String latLngs	= cursor3.getString(4);
                    int colorId = cursor3.getInt(5);
                    final String short_info	= this.emptyIfNull(cursor3.getString(6));
                    final String additional_info	= this.emptyIfNull(cursor3.getString(7));
                    int type  = cursor3.getInt(8);
                    FigureRecord markerItem2 = new FigureRecord(id, type, colorId, addr, note, short_info);
                    markerItem2.rowId = lId;
                    markerItem2.setLatLonsFromString(latLngs);
                    markerItem2.additionalData = additional_info;
                    // Each figure is drawn at once as a polyline in its own colour, so the map
                    // must already exist when a project is loaded.
                    PolylineOptions figureLinePolyline = new PolylineOptions();
                    figureLinePolyline.addAll(markerItem2.points);
                    figureLinePolyline.color(markerItem2.color);
                    markerItem2.polyline = map.addPolyline(figureLinePolyline);
                    markerRepository.addFigure(markerItem2);
                    ensureCounterAtLeast(markerItem2.id);
                } catch (CursorIndexOutOfBoundsException ei) {
                    Toast.makeText(ShowMapActivity.this, "Can't read figure data " + ei.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    refreshList = true;
                    break;
                } catch (IllegalStateException ei) {
                    Toast.makeText(ShowMapActivity.this, "Can't read figure data " + ei.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    refreshList = true;
                    break;
                } catch (SQLiteBlobTooBigException t) {
                    Toast.makeText(ShowMapActivity.this, "Can't read figure data " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    refreshList = true;
                    break;
                }
                cursor3.moveToNext();
                refreshList = true;
            }
            cursor3.close();
            if(refreshList) {
                listFragment.resetList();
            }
        }



        {
            // Select All Photos
            String[] projection10 = {
                    "uid",
                    "poi_id"
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor photoCursor = dbHelper.getReadableDatabase().query(
                    "Photo",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            photoCursor.moveToFirst();
            while (!photoCursor.isAfterLast()) {
                final String uid = photoCursor.getString(0);
                final int id = photoCursor.getInt(1);
                // A photo whose poi_id has no loaded marker makes this dereference throw. The
                // contact, note, event and task loops below follow the same rule.
                MarkerRecord markerItem2 = markerRepository.getMarkerById(id);
                markerItem2.photos.add(uid);

                photoCursor.moveToNext();
            }
            photoCursor.close();

        }


        {
            // Select All Route Segments
            String[] projection10 = {
                    "_id",
                    "poi_id",
                    "instruction",
                    "maneuver",
                    "distance"
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor routeCursor = dbHelper.getReadableDatabase().query(
                    "RouteSegment",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            routeCursor.moveToFirst();
            while (!routeCursor.isAfterLast()) {
                final int lId = routeCursor.getInt(0);
                final int id = routeCursor.getInt(1);
                final String selectedEndPoint = routeCursor.getString(2);
                final String selectedStartPoint = routeCursor.getString(3);
                final Double distance = routeCursor.getDouble(4);

                List<MapShape> routeGroup = null;
                MapShape childGroup = new MapShape();
                childGroup.instruction = selectedEndPoint;
                childGroup.maneuver = selectedStartPoint;
                childGroup.distance = distance;
                // Segments are appended per poi_id in cursor order. With no ORDER BY, SQLite does
                // not guarantee that order. markerGroups is static and is not cleared in this
                // method.
                if(markerGroups.containsKey(id)) {
                    routeGroup = markerGroups.get(id);
                }
                else {
                    routeGroup = new ArrayList<MapShape>();
                }

                routeGroup.add(childGroup);
                markerGroups.put(id, routeGroup);

                routeCursor.moveToNext();
            }
            routeCursor.close();
        }

        {
            // Select All Contacts
            String[] projection10 = {
                    "_id",
                    "uid",
                    "poi_id",
                    "timestamp",
                    "author_id",
                    "message",
                    "name",
                    "phone1",
                    "phone2",
                    "email"
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor contactCursor = dbHelper.getReadableDatabase().query(
                    "Contact",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            contactCursor.moveToFirst();
            while (!contactCursor.isAfterLast()) {
                final int lId = contactCursor.getInt(0);
                final String uid = contactCursor.getString(1);
                final int id = contactCursor.getInt(2);

                RouteStopData noteItem = new RouteStopData(uid, id);
                noteItem.id = lId;

                noteItem.timestamp = contactCursor.getLong(3);
                noteItem.authorId = contactCursor.getInt(4);
                noteItem.message = contactCursor.getString(5);

                // Columns are mapped by position: name to routeName, phone1 to routeId, phone2 to
                // routeDate, email to routeNotes.
                noteItem.routeName = contactCursor.getString(6);
                noteItem.routeId = contactCursor.getString(7);
                noteItem.routeDate = contactCursor.getString(8);
                noteItem.routeNotes = contactCursor.getString(9);

                markerRepository.getMarkerById(id).contacts.add(noteItem);
                contactCursor.moveToNext();
            }
            contactCursor.close();
        }


        {
            // Select All Notes
            String[] projection10 = {
                    "_id",
                    "uid",
                    "poi_id",
                    "timestamp",
                    "author_id",
                    "message"
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor noteCursor = dbHelper.getReadableDatabase().query(
                    "Note",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            noteCursor.moveToFirst();
            while (!noteCursor.isAfterLast()) {
                final int lId = noteCursor.getInt(0);
                final String uid = noteCursor.getString(1);
                final int id = noteCursor.getInt(2);

                TaskItem note = new TaskItem(uid, id);
                note.id = lId;

                note.timestamp = noteCursor.getLong(3);
                note.authorId = noteCursor.getInt(4);
                note.message = noteCursor.getString(5);

                markerRepository.getMarkerById(id).notes.add(note);
                noteCursor.moveToNext();
            }
            noteCursor.close();
        }

        {
            // Select All Events
            String[] projection10 = {
                    "_id",
                    "uid",
                    "poi_id",
                    "timestamp",
                    "author_id",
                    "message",
                    "whenTime"
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor noteCursor = dbHelper.getReadableDatabase().query(
                    "Event",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            noteCursor.moveToFirst();
            while (!noteCursor.isAfterLast()) {
                final int lId = noteCursor.getInt(0);
                final String uid = noteCursor.getString(1);
                final int id = noteCursor.getInt(2);

                EventItem note = new EventItem(uid, id);
                note.id = lId;

                note.timestamp = noteCursor.getLong(3);
                note.authorId = noteCursor.getInt(4);
                note.message = noteCursor.getString(5);

                note.whenTime = new Date(noteCursor.getLong(6));

                markerRepository.getMarkerById(id).events.add(note);
                noteCursor.moveToNext();
            }
            noteCursor.close();
        }


        {
            // Select All Tasks
            String[] projection10 = {
                    "_id",
                    "uid",
                    "poi_id",
                    "timestamp",
                    "author_id",
                    "message",
                    "whenTime",
                    "status",
                    "priority",
            };

            String where10 =  "p_id = ?";
            String groupBy10 = null;
            String having10 = null;
            String orderBy10 = null;
            String[] whereArgs10 = {
                    String.valueOf(pid)
            };

            Cursor noteCursor = dbHelper.getReadableDatabase().query(
                    "Task",   // The table to query
                    projection10,             // The array of columns to return (pass null to get all)
                    where10,              // The columns for the WHERE clause
                    whereArgs10,          // The values for the WHERE clause
                    groupBy10,                   // don't group the rows
                    having10,                   // don't filter by row groups
                    orderBy10               // The sort order
            );

            noteCursor.moveToFirst();
            while (!noteCursor.isAfterLast()) {
                final int lId = noteCursor.getInt(0);
                final String uid = noteCursor.getString(1);
                final int id = noteCursor.getInt(2);

                DatedCounter note = new DatedCounter(uid, id);
                note.id = lId;

                note.timestamp = noteCursor.getLong(3);
                note.authorId = noteCursor.getInt(4);
                note.message = noteCursor.getString(5);

                // whenTime is stored as epoch milliseconds. The status column fills count and
                // priority fills total.
                note.date = new Date(noteCursor.getLong(6));
                note.count = noteCursor.getInt(7);
                note.total = noteCursor.getInt(8);

                markerRepository.getMarkerById(id).tasks.add(note);
                noteCursor.moveToNext();
            }
            noteCursor.close();
        }


        // Drawn only after all tables are read, so the route line uses the loaded route points and
        // markers.
        redrawRoute(true);
        invalidateOptionsMenu();

        if (toZoom) {

            try {

                // The defaults are sentinels for "no stored camera". 99999.125 lies far outside
                // the valid latitude range of -90 to 90 and is exactly representable as a float,
                // so the != test below is reliable. -1000 is never a real zoom. The camera moves
                // only when all three values are stored.
                float lat = Preferences.getFloat(ShowMapActivity.this, "key_20200525_curr_pos_lat",  99999.125f);
                float lon = Preferences.getFloat(ShowMapActivity.this, "key_20200525_curr_pos_lon",  99999.125f);
                float zoom = Preferences.getFloat(ShowMapActivity.this, "key_20200525_curr_pos_zoom",  -1000.0f);
                if (zoom != -1_000.0f && lat != 99_999.125f && lon != 99_999.125f) {
                    LatLng currentPos = new LatLng(lat, lon);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPos, zoom));
                }
            }
            catch (Exception ignored) {
            }

            updateCountLabel();

        }
        else {
            // Fitting needs at least one marker. With none, the camera is left unchanged.
            if(markerRepository.getMarkerCount()>0) fitMapToMarkers();
        }
    }

}
