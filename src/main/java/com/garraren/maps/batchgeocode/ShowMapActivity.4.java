package com.garraren.maps.batchgeocode;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import com.garraren.maps.batchgeocode.views.CustomImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.core.PlanStore;
import app.core.MapSession;
import app.core.GpxWriter;
import app.core.IconFactory;
import app.core.MarkerUiRunnable;
import app.core.MarkerGroupRegistry;
import app.core.GeocodeResultsRunnable;
import app.core.LocationData;
import app.core.Geocoder2;
import app.core.MapUtils;
import app.core.StringUtils;
import app.core.ActivityHelper;
import app.core.HostActivityRef;
import app.core.KmlConverter;
import app.core.IdGenerator;
import app.core.MapShape;
import app.core.IconGridAdapter;
import app.core.RouteExporter;
import app.core.FormatUtils;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.RouteStop;
import app.core.RouteViewFragment;
import app.core.Preferences;
import app.core.RouteRepository;
import app.core.RouteSummary;
import app.core.DirectionsPresenter;
import app.core.RouteModel;
import app.core.MarkerDatabaseHelper;
import app.core.RouteCalculator;
import app.core.jc;

/**
 * Map screen that shows route stops as markers and polylines, geocodes addresses, saves and
 * exports the route plan, and hands navigation data to NavigationService.
 */
public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
        AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener,
        MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {
    public static final LatLng defaultLatLng;
    /**
     * Static, so these groups are shared by every instance and passed to saveRoutePlan.
     */
    public static HashMap<Integer, List<MapShape>> markerGroups;
    public RouteRepository markerRepository;

    public Intent pendingIntent;
    public NavigationService navigationService;
    public ArrayList<Polyline> polylines;

    public static int geocodeLimit;
    public Circle accuracyCircle = null;

    public IconFactory endIcon;
    public IconFactory labelBitmapFactory;
    public ActivityHelper actionBar;
    public Handler uiHandler;
    public MapSession reviewManager;
    public Marker startMarker;
    public Toast toast;
    public ImageView iconView;
    public ImageView locationIcon;
    public FloatingActionButton fab;
    public TextView statusText;
    public IconGridAdapter iconGridAdapter;
    public GoogleMap map;
    public BottomAppBar bottomAppBar;
    public EditText placeInput;
    public LinearLayout bottomPanel;
    public LinearLayout leftPanel;
    public boolean dialogShowing;
    public MarkerDatabaseHelper dbHelper;
    public boolean addPlaceTextChanged;
    public ProjectInfo mapData = new ProjectInfo();

    public int selectedIndex;
    public AutoCompleteTextView addressInput;
    public DraftMapFields geocodeState;

    public Polyline routeLine;
    public RouteModel routeModel = new RouteModel();
    public RouteSummary addressData;

    public Object lock = new Object();
    public ProgressDialog progressDialog;

    public Dialog dialog;
    public String mapTitle;
    public RouteViewFragment detailFragment;

    /**
     * Draws one polyline per waypoint section that has an encoded path, then the overall route
     * from routeModel.label. Returns the options of the first non-skipped section, or null when
     * the map is absent or every section is skipped or missing.
     */
    public final PolylineOptions drawRoutes(boolean zoom) {
        PolylineOptions line = null;
        updateMarkers();

        if (map != null) {
            boolean primary = true;
            boolean boundsChanged = false;
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            if (routeLine != null) {
                routeLine.remove();
            }

            clearRoutePolylines();
            polylines = new ArrayList();

            for (int i = 0; i < routeModel.waypointIds.size(); i++) {
                int tag = routeModel.waypointIds.get(i);
                RouteStop marker = StringUtils.findMarker(tag, markerRepository);

                if (marker != null && marker.timing != null) {
                    if (marker.timing.encodedPath != null) {
                        List<LatLng> section = MapUtils.decodePolyline(marker.timing.encodedPath);
                        PolylineOptions section_l = new PolylineOptions();
                        section_l.addAll(section);
                        section_l.width(10);

                        if (marker.timing.skipped) {
                            section_l.color(getResources().getColor(R.color.bottomAppBarTextDisabled));
                        } else if (primary) {
                            // The first non-skipped section gets zIndex 1.1 so it draws above the
                            // later sections, which keep the default of 0.
                            section_l.zIndex(1.1f);
                            line = section_l;
                            primary = false;
                            // -65536 is the ARGB int 0xFFFF0000, which is opaque red.
                            section_l.color(-65536);
                        } else {
                            section_l.color(getResources().getColor(R.color.redLight));
                        }

                        polylines.add(map.addPolyline(section_l));

                        for (int j = 0; j < section.size(); j++) {
                            boundsBuilder.include(section.get(j));
                            boundsChanged = true;
                        }
                    }
                }
            }

            if (routeModel != null && routeModel.label != null) {
                List<LatLng> section = MapUtils.decodePolyline(routeModel.label);
                PolylineOptions section_l = new PolylineOptions();
                section_l.addAll(section);
                section_l.width(5);

                if (routeModel.active) {
                    section_l.color(getResources().getColor(R.color.bottomAppBarTextDisabled));
                } else if (primary) {
                    section_l.color(-65536);
                } else {
                    section_l.color(getResources().getColor(R.color.redDone));
                }

                polylines.add(map.addPolyline(section_l));

                for (int j = 0; j < section.size(); j++) {
                    boundsBuilder.include(section.get(j));
                    boundsChanged = true;
                }
            }

            // LatLngBounds.Builder.build() throws IllegalStateException when no point was
            // included, so the zoom only runs after at least one decoded point was added.
            if (zoom && boundsChanged) {
                zoomCameraToBounds(boundsBuilder.build());
            }
        }

        return line;
    }

    public final void refreshAddressList() {
        // Assumes an AddressListFragment is attached in R.id.list_pane.
        AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        list.resetList();
    }

    /**
     * geocodeState.address, when set, replaces the geocoded lines as the name of a newly created
     * marker.
     */
    public class DraftMapFields {
        public boolean forceRefresh;
        public String name = null;
        public String address = null;
    }

    public final void setPositionMarker(LatLng pos) {
        // Only one start marker exists at a time. The anchor (0, 0.5) puts the icon's left edge,
        // vertically centred, on the position.
        if (startMarker != null) {
            startMarker.remove();
        }

        startMarker = map.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_stars_green)).anchor(0.0f, 0.5f).zIndex(0.0f).draggable(false));
    }

    public final void removeAddress(RouteStop rec) {
        for (int i = 0; i < routeModel.waypointIds.size(); i++) {
            // Only the first matching waypoint is removed, and the saved route and marker are
            // written after that.
            if (routeModel.waypointIds.get(i) == rec.id) {
                routeModel.waypointIds.remove(i);

                if (detailFragment != null) {
                    resetRouteState();
                }

                // The marker's timing is cleared so that drawRoutes no longer draws a section for
                // it.
                rec.timing.clear();
                PlanStore.saveRoute(this, mapData.id, routeModel);
                PlanStore.saveMarker(this, mapData.id, rec);
                updateCountLabel();
                break;
            }
        }
    }

    public final void updateMarkers() {
        if (map == null) {
            return;
        }

        // coordinates holds latitude at index 0 and longitude at index 1. A stored place wins over
        // the last lookup result.
        if (routeModel.endPlace != null) {
            showMarker(new LatLng(routeModel.endPlace.coordinates[0], routeModel.endPlace.coordinates[1]));
        } else if (routeModel.lastResult != null && routeModel.lastResult.location != null) {
            showMarker(routeModel.lastResult.location);
        }

        if (routeModel.startPlace != null) {
            setPositionMarker(new LatLng(routeModel.startPlace.coordinates[0], routeModel.startPlace.coordinates[1]));
        } else if (routeModel.lastResult != null && routeModel.lastResult.location != null) {
            setPositionMarker(routeModel.lastResult.location);
        }
    }

    public final void saveCameraPosition() {
        try {
            // Stored as floats. Near a longitude of 150° the float spacing is 2^-16 ≈ 0.0000153°,
            // about 1.7 m at the equator, so the restored position can shift slightly.
            Preferences.putFloat(this, "key_20200525_curr_pos_lat", (float) map.getCameraPosition().target.latitude);
            Preferences.putFloat(this, "key_20200525_curr_pos_lon", (float) map.getCameraPosition().target.longitude);
            Preferences.putFloat(this, "key_20200525_curr_pos_zoom", map.getCameraPosition().zoom);
        } catch (Exception exception) {
        }
    }

    public final void enableLocationFollow() {
        dialogShowing = true;
        // The camera moves only if Geocoder2 already has a cached fix. Otherwise only the icon
        // changes.
        locationIcon.setImageResource(R.drawable.ic_action_location_on);
        Location cached = Geocoder2.INSTANCE.lastLocation;

        if (cached != null) {
            moveCameraToLocation(cached);
        }
    }

    public final void showSaveMapDialog(final long mapId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = inflater.inflate(R.layout.edit_map_data, null);
        builder.setView(dialogView);
        final EditText titleInput = (EditText) dialogView.findViewById(R.id.editTextTitle);
        final EditText descInput = (EditText) dialogView.findViewById(R.id.editTextDesc);
        ImageView clearBtn = (ImageView) dialogView.findViewById(R.id.editTextTitle_x);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleInput.setText("");
            }
        });

        // mapId -1 means save as a new map, with the current date-time as the default title. Any
        // other id updates that map and starts from its current name.
        if (mapId == -1) {
            builder.setTitle(getString(R.string.menu_save_as_map));
        } else {
            builder.setTitle(R.string.update_map);
        }

        DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mapName = titleInput.getText().toString();
                String mapDesc = descInput.getText().toString();
                ShowMapActivity activity = ShowMapActivity.this;
                long id = mapId;
                boolean valid = true;

                // Without routing, saving is allowed only while the total marker count is at most
                // geocodeLimit (a count equal to the limit passes). Otherwise the settings screen
                // opens and nothing is saved.
                if ((ShowMapActivity.canUseRouting() || activity.markerRepository.getTotalCount() <= ShowMapActivity.geocodeLimit)) {
                    try {
                        activity.mapData.name = mapName;
                        activity.mapData.address = mapDesc;
                        // lastId keeps the previous id before mapId overwrites it. With mapId -1,
                        // id is -1 when saveRoutePlan is called.
                        activity.mapData.lastId = activity.mapData.id;
                        activity.mapData.id = id;
                        PlanStore.saveRoutePlan(activity, activity.mapData, markerGroups, activity.routeModel);
                        activity.invalidateOptionsMenu();
                        valid = true;
                    } catch (Exception ex) {
                        activity.showErrorDialog(activity.getString(R.string.error_map_not_saved) + ex.getMessage());
                        valid = false;
                    }
                } else {
                    activity.showSettingsFragment();
                    valid = false;
                }

                if (valid) {
                    if (mapId == -1L) {
                        // Duration 0 is Toast.LENGTH_SHORT; the 1 used in exportFile is
                        // LENGTH_LONG.
                        Toast.makeText(ShowMapActivity.this, String.format(getResources().getString(R.string.map_pr_saved_successfully), mapName), 0).show();
                    } else {
                        Toast.makeText(ShowMapActivity.this, R.string.changes_saved_successfully, 0).show();
                    }

                    ShowMapActivity.this.mapData.name = mapName;
                    ShowMapActivity.this.mapData.address = mapDesc;
                    ShowMapActivity.this.mapTitle = ShowMapActivity.this.mapData.name;
                    invalidateOptionsMenu();

                    // Reads mapData.id after saveRoutePlan has run, so whatever id the save left
                    // in mapData becomes the current map.
                    Preferences.setCurrentMapId(ShowMapActivity.this, ShowMapActivity.this.mapData.id);
                }
            }
        };

        builder.setPositiveButton(android.R.string.ok, onOk).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        titleInput.setText(mapId == -1L ? FormatUtils.currentDateTime() : this.mapData.name);
        descInput.setText(this.mapData.address);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showExportDialog() {
        CharSequence[] listItems = new CharSequence[]{"Excel", "GPX", "KML"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only on a choice or on Cancel.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.select_file_type));
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The item index follows the listItems order, and every index other than 0 and
                    // 1 exports KML.
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.createTimestamp() + ".xls", ExportFormat.XLS);
                } else if (item == 1) {
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.createTimestamp() + ".gpx", ExportFormat.GPX);
                } else {
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.createTimestamp() + ".kml", ExportFormat.KML);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public final void exportFile(String fileName, ExportFormat type) {
        // Files go to the app's external Downloads directory. The name is a timestamp plus the
        // format's extension.
        File excelDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String outputFile = new File(excelDir, fileName).getAbsolutePath();

        if (type == ExportFormat.XLS) {
            try {
                RouteExporter excelWriter = new RouteExporter(getBaseContext(), routeModel);
                excelWriter.export(outputFile);
                String str = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(str + outputFile, outputFile);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.failed_to_save) + outputFile, 1).show();
            }
        }

        if (type == ExportFormat.GPX) {
            try {
                new GpxWriter().write(outputFile);
                String str = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(str + outputFile, outputFile);
            } catch (Exception ex) {
                // A GPX failure shows an error dialog, while XLS and KML failures show a long
                // toast.
                showErrorDialog(StringUtils.newBuilder("Can't save file. \n Error: ").append(ex.getMessage()).toString());
            }
        } else if (type == ExportFormat.KML) {
            try {
                new KmlConverter().exportKml(outputFile);
                String str = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(str + outputFile, outputFile);
            } catch (Exception e2) {
                Toast.makeText(getBaseContext(), getString(R.string.failed_to_save) + outputFile, 1).show();
            }
        }
    }

    public void geocodeAddresses(SparseArray<Address> addresses) {
        // Assumes progressDialog is already set. It is replaced with a spinner that cannot be
        // dismissed by an outside touch.
        progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (addresses != null) {
                    ShowMapActivity activity = ShowMapActivity.this;
                    AddressListFragment list = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
                    SparseArray<String> notFoundAddresses = new SparseArray(0);
                    int foundAddressCount = 0;

                    // Runs on a worker thread, and the loop stops early once isDialogShowing()
                    // turns true. Addresses left unprocessed are counted neither as found nor as
                    // not found.
                    for (int i = 0; i < addresses.size() && !activity.isDialogShowing(); i++) {
                        int key = addresses.keyAt(i);
                        Address address = (Address) addresses.get(key);

                        if (address == null) {
                            RouteStop rec = StringUtils.findMarker(key, activity.markerRepository);
                            // A null Address means the lookup failed. The key and its raw address
                            // are collected for the results runnable.
                            notFoundAddresses.append(key, rec.rawAddress);
                        } else {
                            int index = -1;
                            int addressIndex = Integer.valueOf(key);

                            if (activity.addressData != null && addressIndex != 0) {
                                // indices, names, addresses, instructions, maneuvers and polylines
                                // are read at the same position j, so they must stay parallel and
                                // equal in length. Key 0 never takes this lookup.
                                for (int j = 0; j < activity.addressData.indices.length; j++) {
                                    if (activity.addressData.indices[j] == addressIndex) {
                                        index = j;
                                        break;
                                    }
                                }

                                if (index != -1) {
                                    int index2 = activity.findMarkerTypeIndex(activity.addressData.names.get(index));
                                    RouteStop rec = new RouteStop(activity.addressData.indices[index], activity.addressData.addresses.get(index), activity.addressData.instructions.get(index), index2, activity.addressData.maneuvers.get(index));
                                    rec.rawAddress = activity.addressData.polylines.get(index);
                                    activity.markerRepository.saveMarker(activity, activity.mapData.id, rec);
                                }
                            }

                            RouteStop rec = StringUtils.findMarker(key, activity.markerRepository);
                            // A new marker is made only when no stored marker matches the key and
                            // exactly one address was geocoded. Address lines are joined with ",
                            // ", so "1 Main St" and "Springfield" give "1 Main St, Springfield".
                            // If getMaxAddressLineIndex() is -1 the loop never runs and addr stays
                            // empty.
                            if (rec == null && addresses.size() == 1) {
                                String addr = "";
                                for (int i2 = 0; i2 <= address.getMaxAddressLineIndex(); i2++) {
                                    addr = addr + address.getAddressLine(i2);
                                    if (i2 != address.getMaxAddressLineIndex()) {
                                        addr = addr + ", ";
                                    }
                                }

                                if (activity.geocodeState.address == null && addr != null) {
                                    rec = new RouteStop(IdGenerator.INSTANCE.nextId(), addr, "", MarkerGroupRegistry.INSTANCE.getDefaultGroup().hue, "");
                                } else {
                                    rec = new RouteStop(IdGenerator.INSTANCE.nextId(), activity.geocodeState.address, "", MarkerGroupRegistry.INSTANCE.getDefaultGroup().hue, "");
                                }

                                rec.rawAddress = addr;
                            }

                            rec.setPosition(address.getLatitude(), address.getLongitude());

                            // Naming fallback: the geocoder's feature name, or else the literal
                            // "Info".
                            if (rec.getAddress() == null || rec.getAddress().isEmpty()) {
                                if (address.getFeatureName() != null) {
                                    rec.setName(address.getFeatureName());
                                } else {
                                    rec.setInfo(rec.name, "Info");
                                    rec.name = "Info";
                                }
                            }

                            activity.markerRepository.saveMarker(activity, activity.mapData.id, rec);
                            // Marker and list updates are posted to the UI thread because this
                            // method runs on the worker thread.
                            activity.runOnUiThread(new MarkerUiRunnable(activity, addresses, rec));
                            foundAddressCount++;
                        }
                    }

                    // Groups are saved once after the loop, not once per marker.
                    PlanStore.saveGroups(activity, activity.mapData.id);
                    activity.runOnUiThread(new GeocodeResultsRunnable(activity, foundAddressCount, list, notFoundAddresses, addresses));
                }

                ShowMapActivity.this.progressDialog.dismiss();
            }
        });

        thread.start();
    }

    public enum ExportFormat {GPX, KML, XLS}

    public final void startNavigation(int waypointId, boolean optimized) {
        // Below API 26 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (navigationService == null) {
                navigationService = new NavigationService();
            }

            boolean dataSent = false;


            // navigationService is used only for its class. The first call starts the service with
            // the data in the start intent, and later calls broadcast the same extras instead.
            if (!isServiceRunning(navigationService.getClass())) {
                pendingIntent = new Intent(this, navigationService.getClass());
                putNavigationExtras(pendingIntent, waypointId, optimized);
                startService(pendingIntent);
                dataSent = true;
            }

            // The service is already running: hand it the new data as a local broadcast
            if (!dataSent) {
                Intent intent = new Intent();
                putNavigationExtras(intent, waypointId, optimized);
                jc.a(this).c(intent);
            }
        }
    }

    public void showGeocoderError(String message) {
        // Dismisses the spinner first so the error alert is not left behind it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Geocoder error!").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void putNavigationExtras(Intent intent, int waypointId, boolean optimized) {
        // Both the start intent and the broadcast carry this action and the same extras.
        intent.setAction("action_nav_data");
        intent.putExtra("MAP_ID", mapData.id);
        intent.putExtra("poiid", waypointId);
        intent.putExtra("hasoverlay", optimized);

        try {
            // The destination prefers endPlace over lastResult, the same order updateMarkers uses
            // for the end marker. If this part throws, the exception is recorded, and the intent
            // still carries MAP_ID, poiid and hasoverlay.
            if (routeModel.endPlace != null || routeModel.lastResult != null) {
                LatLng location = null;
                String label = null;

                if (routeModel.endPlace != null) {
                    location = new LatLng(routeModel.endPlace.coordinates[0], routeModel.endPlace.coordinates[1]);
                    label = routeModel.endPlace.title;
                } else if (routeModel.lastResult != null) {
                    location = routeModel.lastResult.location;
                    label = routeModel.lastResult.label;
                }

                if (location != null) {
                    LocationData lookupResult = new LocationData();
                    lookupResult.location = location;
                    lookupResult.label = MapUtils.nullToEmpty(label);
                    intent.putExtra("ADDRESS", lookupResult);
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * getHeight() is 0 until the bar has been laid out, so the theme's actionBarSize is used
     * instead. For example, 56dp at density 3.0 gives 168 px. If the attribute cannot be resolved,
     * 0 is returned.
     */
    public final int getBottomBarHeight() {
        int barHeight = bottomAppBar.getHeight();

        if (barHeight != 0) {
            return barHeight;
        }

        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            barHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        return barHeight;
    }

    public final void setBottomBarMarkerEnabled(boolean enabled) {
        // The disabled colour is the same one used for skipped route sections.
        if (enabled) {
            ((CustomImageView) findViewById(R.id.bottombar_marker)).setEnabled(true);
            ((TextView) findViewById(R.id.bottombar_marker_text)).setTextColor(getResources().getColor(R.color.amzColor));
        } else {
            ((CustomImageView) findViewById(R.id.bottombar_marker)).setEnabled(false);
            ((TextView) findViewById(R.id.bottombar_marker_text)).setTextColor(getResources().getColor(R.color.bottomAppBarTextDisabled));
        }
    }
}
