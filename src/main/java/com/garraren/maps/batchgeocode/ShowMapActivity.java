package com.garraren.maps.batchgeocode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import com.garraren.maps.batchgeocode.search.SearchActivity;
import com.garraren.maps.batchgeocode.search.StartEndLocationActivity;
import app.core.ActivityHelper;
import app.core.AddressBatch;
import app.core.BaseActivity;
import app.core.BaseHolder;
import app.core.BatchCompleteRunnable;
import app.core.BatchItemRunnable;
import app.core.BillingState;
import app.core.DirectionsPresenter;
import app.core.DrawerHelper;
import app.core.GeocodeResult;
import app.core.Geocoder2;
import app.core.HostActivityRef;
import app.core.IconGridAdapter;
import app.core.IdGenerator;
import app.core.LocalBroadcastManager;
import app.core.MapEventLogger;
import app.core.MapSession;
import app.core.MapShape;
import app.core.MapUtils;
import app.core.MarkerGroupRegistry;
import app.core.MarkerIconFactory;
import app.core.MarkerRecord;
import app.core.PackedString;
import app.core.PlanStore;
import app.core.PlayTask;
import app.core.Preferences;
import app.core.ProjectInfo;
import app.core.ResultListener;
import app.core.ResultReceiverAdapter;
import app.core.ReviewInfo;
import app.core.RouteCalculator;
import app.core.RouteModel;
import app.core.RouteRepository;
import app.core.RouteStop;
import app.core.RouteSummary;
import app.core.RouteViewFragment;
import app.core.ShowMarkerRunnable;
import app.core.ShowResultRunnable;
import app.core.StopTiming;
import app.core.StringUtils;
import app.core.TaskExecutors;
import app.core.TaskHolder;
import app.core.ToastHelper;
import app.core.VariantHolder;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Executor;

/**
 * Map screen for one plan. Stops live in markerRepository and route order in
 * routeModel.waypointIds. The static helpers take the activity as an explicit argument.
 */
public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {

    public enum LabelMode {
        PIN,
        NAME
    }

    public class LabelState {
        public boolean pending;
        public String title = null;
        public String snippet = null;
    }

    public static final LatLng DEFAULT_LOCATION;
    public static int defaultLimit;
    public static int defaultStep;
    /**
     * This map is static, so it is shared by every instance and survives activity recreation while
     * the process lives.
     */
    public static HashMap<Integer, List<MarkerRecord>> markerRecordCache;
    public static float kmPerMile;
    public static int selectedPosition;
    public static float savedZoom;
    public static final String PACKED_VALUE;
    public static final String PACKED_SHORT_VALUE;
    public static final String PACKED_EXTRA_VALUE;
    public FirebaseRemoteConfig remoteConfig;
    public MapSession reviewManager;
    public ReviewInfo dataStore;
    public boolean navigationBound;
    public NavigationService navigationService;
    public Intent navigationIntent;
    public LinearLayout headerLayout;
    public LinearLayout contentLayout;
    public LinearLayout footerLayout;
    public FloatingActionButton fab;
    public TextView titleText;
    public Toast toast;
    public boolean activityPaused;
    public Handler handler;
    public EditText searchInput;
    public MapFragmentEx mapFragment;
    public ProgressDialog progressDialog;
    public GoogleMap map;
    public String lastQuery;
    public String lastAddressText;
    public String lastNoteText;
    public MapShape primaryShape;
    public int pendingCount;
    public MapShape secondaryShape;
    public int pendingCount2;
    public Marker selectedMarker;
    public Marker currentMarker;
    public DrawerHelper drawerHelper;
    public ActivityHelper activityHelper;
    public ImageButton menuButton;
    public boolean routeVisible;
    public BottomAppBar bottomAppBar;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public MarkerIconFactory markerIconFactory;
    public RadioGroup travelModeGroup;
    public RadioGroup unitGroup;
    public Polyline routePolyline;
    public CheckBox optimizeCheckBox;
    public boolean loading;
    public BillingClientLifecycle iab;
    public Circle accuracyCircle = null;
    public ProjectInfo mapData = new ProjectInfo();
    public RouteModel routeModel = new RouteModel();
    public Object lock = new Object();
    public RouteRepository markerRepository;
    public RouteSummary routeSummary;
    public int mapType;
    public int selectedIndex;
    public boolean markersLoaded;
    public String selectedIcon;
    public boolean selectionMode;
    public boolean editMode;
    public int addressIndex;
    public AutoCompleteTextView addressInput;
    public EditText addressEditText;
    public CheckBox addToRouteCheckbox;
    public int geocodeState;
    public LatLng mapCenter;
    public boolean hasUri;
    public Uri pendingUri;
    public AddressBatch addressData;
    public LabelState labelState;
    public Stack<BaseHolder> undoStack;
    public EditText nameInput2;
    public EditText descrInput;
    public EditText addrInput2;
    public GridView iconGrid;
    public IconGridAdapter iconGridAdapter;
    public Dialog dialog;
    public ArrayList<LatLng> latLngArray;
    public boolean longClickFired;
    public RouteViewFragment detailFragment;
    public ArrayList<Polyline> polylines;
    public int pageSize;
    public LabelMode labelMode;

    static {
        new LatLng(40.70781, -73.42823);
        new LatLng(40.741014, -73.999786);
        new LatLng(52.372791, 4.919434);
        DEFAULT_LOCATION = new LatLng(51.454007, -0.043945);
        defaultLimit = 10;
        defaultStep = 10;
        markerRecordCache = new HashMap<>();
        // This is the exact number of kilometres in an international mile.
        kmPerMile = 1.609344F;
        selectedPosition = -1;
        savedZoom = -1.0F;
        new PackedString(new long[]{-8872666143643983864L, -6333233160879440909L, -6561447727778655647L, 6373979508388649559L,
                2925991089849117651L, 2916455336418458206L}).toString();
        PACKED_VALUE = new PackedString(new long[]{-2669384495751345660L, -4307958960871590205L, 3226541731069629748L,
                -6039526045135226641L, 4124846844540297271L, -8849613733973561197L}).toString();
        PACKED_SHORT_VALUE = new PackedString(new long[]{-3249377071981890375L, 7411705555601391848L}).toString();
        PACKED_EXTRA_VALUE = new PackedString(new long[]{-5248877022172532213L, 5509287079986223070L, 7131293411988117504L, 2288759388265565819L,
                7319228319528018477L, 5130741906409143318L}).toString();
    }

    public ShowMapActivity() {
        new HashMap<>();
        markerRepository = null;
        new SparseArray<>();
        routeSummary = null;
        // The value 1 matches GoogleMap.MAP_TYPE_NORMAL.
        mapType = 1;
        selectedIndex = 0;
        markersLoaded = false;
        selectedIcon = null;
        selectionMode = false;
        editMode = false;
        addressIndex = -1;
        addressInput = null;
        addressEditText = null;
        addToRouteCheckbox = null;
        createTimestamp();
        geocodeState = 0;
        mapCenter = null;
        hasUri = false;
        pendingUri = null;
        addressData = null;
        new HashMap<>();
        labelState = new LabelState();
        undoStack = new Stack<>();
        nameInput2 = null;
        descrInput = null;
        addrInput2 = null;
        iconGrid = null;
        iconGridAdapter = null;
        dialog = null;
        latLngArray = new ArrayList<>(0);
        longClickFired = false;
        new ArrayList<>();
        detailFragment = null;
        polylines = null;
        pageSize = 10;
        labelMode = LabelMode.PIN;
    }

    /**
     * Splits the query of a URI into key/value pairs. For an opaque URI of the form
     * "lat,lon?query" the coordinates are added as "lat" and "lon".
     */
    public static Map<String, String> parseUriParams(URI uri) {
        String schemeSpecificPart;
        String substring2;
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (uri.isOpaque()) {
            schemeSpecificPart = uri.getSchemeSpecificPart();
            int indexOf = schemeSpecificPart.indexOf("?");
            if (indexOf == schemeSpecificPart.length()) {
                substring2 = "";
            } else if (indexOf > -1) {
                // The part before '?' must contain a comma; with none, split gives one element and
                // split[1] throws ArrayIndexOutOfBoundsException. Only the first two comma fields
                // are read.
                String[] split = schemeSpecificPart.substring(0, indexOf).split(",");
                linkedHashMap.put("lat", split[0]);
                linkedHashMap.put("lon", split[1]);
                substring2 = schemeSpecificPart.substring(indexOf + 1);
            } else {
                // An opaque URI without '?' adds neither coordinates nor parameters, so
                // "geo:51.4,-0.04" yields an empty map.
                substring2 = null;
            }
        } else {
            // A hierarchical URI gives its raw, still percent-encoded query, so values are decoded
            // exactly once below.
            substring2 = uri.getRawQuery();
        }
        if (!(substring2 == null || substring2.equals(""))) {
            // Both '&' and '/' separate pairs, so "a=1/b=2" yields a=1 and b=2. A repeated key
            // overwrites the earlier value but keeps its first position in the LinkedHashMap.
            String[] split2 = substring2.split("[&/]");
            for (String str3 : split2) {
                // split drops trailing empty strings, so "k=" gives one part and maps k to "",
                // while "k=a=b" keeps only "a" and loses "=b".
                String[] split3 = str3.split("=");
                if (split3.length == 1) {
                    linkedHashMap.put(split3[0], "");
                } else if (split3.length > 1) {
                    // Only values are URL-decoded and keys stay raw. Decoding turns '+' into a
                    // space, so "geo:1,2?q=a+b" gives lat=1, lon=2, q="a b".
                    linkedHashMap.put(split3[0], URLDecoder.decode(split3[1]));
                }
            }
        }
        return linkedHashMap;
    }

    public static void openStartEndPicker(ShowMapActivity activity, int requestCode) {
        Address currentAddress = Geocoder2.INSTANCE.lastAddress(null);
        Intent intent = new Intent(activity, StartEndLocationActivity.class);
        if (currentAddress != null) {
            // The extra is absent when no address is known yet, so the receiving screen must
            // handle it missing.
            intent.putExtra("ADDRESS", currentAddress);
        }
        intent.putExtra("SEARCHITEMSTART", activity.routeModel.startPlace);
        intent.putExtra("SEARCHITEMEND", activity.routeModel.endPlace);
        // The time is sent as epoch milliseconds.
        intent.putExtra("EXTRA_TIME", activity.routeModel.updatedAt.getTime());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void moveSelectedToShown(ShowMapActivity activity, boolean hasFocus) {
        Iterator<Integer> it = activity.routeModel.waypointIds.iterator();
        while (it.hasNext()) {
            int waypointId = it.next().intValue();
            if (RouteRepository.getInstance().getStop(waypointId).timing.selected) {
                activity.routeModel.pendingIds.add(Integer.valueOf(waypointId));
                // Iterator.remove avoids ConcurrentModificationException, and moved ids keep their
                // waypoint order in pendingIds.
                it.remove();
            }
        }
        activity.updateSafely(hasFocus);
    }

    public static void clearSelectedFlags(ShowMapActivity activity) {
        for (Integer waypoint : activity.routeModel.waypointIds) {
            int waypointId = waypoint;
            StopTiming stopTiming = RouteRepository.getInstance().getStop(waypointId).timing;
            if (stopTiming.selected) {
                stopTiming.selected = false;
            }
        }
    }

    public static void showAllGroups(ShowMapActivity activity, boolean z) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean z2 = false;
        for (RouteStop routeStop : activity.markerRepository.getStops()) {
            // Stops without a map marker are left untouched and never count toward the bounds.
            if (routeStop.marker != null) {
                if (MarkerGroupRegistry.INSTANCE.groups.get(routeStop.groupId).isShown()) {
                    activity.updateMarkerOnMap(routeStop.id);
                    routeStop.marker.hideInfoWindow();
                    routeStop.marker.setVisible(true);
                    builder.include(routeStop.marker.getPosition());
                    if (!z) {
                        // Without reset, shown stops gain bit 2 in flags, and stops of hidden
                        // groups always drop to 0. With reset, every stop that has a marker ends
                        // at 0.
                        routeStop.flags |= 2;
                    }
                    z2 = true;
                } else {
                    routeStop.marker.setVisible(false);
                    routeStop.flags = 0;
                }
                if (z) {
                    routeStop.flags = 0;
                }
            }
        }
        activity.refreshAddressList();
        // build() throws on an empty builder, so the camera moves only when at least one shown
        // marker was included.
        if (z2) {
            activity.zoomCameraToBounds(builder.build());
        }
    }

    public static void focusMarker(ShowMapActivity activity, int markerId) {
        RouteStop b = activity.markerRepository.getStop(markerId);
        activity.updateMarkerOnMap(markerId);
        PlanStore.saveMarker(activity, activity.mapData.mapId, b);
        // The review flow runs only for routes of more than 3 waypoints, when every waypoint is
        // selected and the focused stop is the last one. Waypoints with no stop or no timing do
        // not block it.
        if (activity.routeModel.waypointIds.size() > 3) {
            boolean z = true;
            for (int i = 0; i < activity.routeModel.waypointIds.size(); i++) {
                RouteStop findMarkerById = StringUtils.findMarkerById(activity.routeModel.waypointIds.get(i).intValue(), activity.markerRepository);
                if (findMarkerById != null && findMarkerById.timing != null && !findMarkerById.timing.selected) {
                    z = false;
                    break;
                }
            }
            if (z) {
                int lastRouteId = activity.routeModel.waypointIds.get(activity.routeModel.waypointIds.size() - 1).intValue();
                if (b.id == lastRouteId) {
                    // A missing preference counts as 1, and any negative stored value turns the
                    // review prompt off.
                    int canRate = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getInt("can_rate3", 1);
                    if (canRate != -1 && canRate >= 0) {
                        ReviewInfo reviewInfo = activity.dataStore;
                        // Without a ReviewInfo obtained earlier, the prompt is skipped.
                        if (reviewInfo != null) {
                            // Starts the in-app review flow once the last stop of a longer route is reached
                            MapSession reviewManager = activity.reviewManager;
                            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                            intent.putExtra("confirmation_intent", reviewInfo.getConfirmationIntent());
                            TaskHolder taskHolder = new TaskHolder<>();
                            intent.putExtra("result_receiver", new ResultReceiverAdapter(reviewManager.handler, taskHolder));
                            activity.startActivity(intent);
                            PlayTask task = taskHolder.task;
                            MapEventLogger listener = MapEventLogger.INSTANCE;
                            Executor executor = TaskExecutors.MAIN_THREAD;
                            task.listeners.add(new ResultListener<>(executor, listener));
                            task.notifyListeners();
                        }
                    }
                }
            }
        }
        if (activity.routeModel.finished) {
            PolylineOptions drawRoutes = activity.drawRoutes(false);
            if (drawRoutes != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean z2 = false;
                // The route is fitted only if it has at least one point, because
                // LatLngBounds.Builder.build() throws IllegalStateException on an empty builder.
                for (int i2 = 0; i2 < drawRoutes.getPoints().size(); i2++) {
                    builder.include(drawRoutes.getPoints().get(i2));
                    z2 = true;
                }
                if (z2) {
                    LatLngBounds build = builder.build();
                    try {
                        float zoom = activity.map.getCameraPosition().zoom;
                        // newLatLngBounds throws IllegalStateException before the map is laid out,
                        // and the catch then leaves the camera unchanged. Padding is 40 pixels.
                        activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(build, 40));
                        // When fitting ends at the maximum zoom level, the camera backs off 6
                        // levels, but only while the result stays above 0.
                        if (activity.map.getCameraPosition().zoom == activity.map.getMaxZoomLevel()) {
                            float f2 = activity.map.getMaxZoomLevel() - 6.0f;
                            if (f2 > 0.0f) {
                                activity.map.animateCamera(CameraUpdateFactory.zoomTo(f2));
                            }
                        }
                    } catch (IllegalStateException unused) {
                    }
                }
            }
        }
        AddressListFragment addressListFragment = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
        // The list pane may be absent, and the reset is then skipped.
        if (addressListFragment != null) {
            addressListFragment.resetList();
        }
    }

    public static void updateRouteView(ShowMapActivity activity) {
        activity.showSaveMapDialog(activity.mapData.mapId);
    }

    public static int addMarkersFromList(ShowMapActivity activity, ArrayList arrayList) {
        int i2;
        for (i2 = 0; i2 < arrayList.size(); i2++) {
            if (activity.isCancelled()) {
                return i2;
            }
            GeocodeResult geocodeResult = (GeocodeResult) arrayList.get(i2);
            MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
            int hue = registry.getDefaultGroup().hue;
            // The result's groupId is used as the hue only when the registry knows that group;
            // otherwise the default group's hue applies.
            if (registry.groups.containsKey(geocodeResult.groupId)) {
                hue = geocodeResult.groupId;
            }
            RouteStop markerData = new RouteStop(IdGenerator.INSTANCE.nextId(), geocodeResult.name, geocodeResult.address, hue, geocodeResult.label);
            markerData.setLocation(geocodeResult.latitude, geocodeResult.longitude);
            markerData.setNote(geocodeResult.note);
            activity.markerRepository.addStop(activity, activity.mapData.mapId, markerData);
            // The stop is stored in the repository before either UI runnable is posted. Map work
            // goes through runOnUiThread, so this loop can run off the main thread.
            activity.runOnUiThread(new ShowResultRunnable(activity, markerData));
            LatLng latLng = new LatLng(geocodeResult.latitude, geocodeResult.longitude);
            PlanStore.saveMarker(activity, activity.mapData.mapId, markerData);
            activity.runOnUiThread(new ShowMarkerRunnable(activity, latLng, markerData));
        }
        // Integer.MAX_VALUE means the run finished without cancellation, even for an empty list. A
        // cancelled run returns the number of results already added.
        i2 = Integer.MAX_VALUE;
        return i2;
    }

    public static void deleteMarker(ShowMapActivity activity, int i) {
        RouteStop b = activity.markerRepository.getStop(i);
        if (b == null) {
            activity.showErrorDialog("Can't delete this marker, due to some internal problem, please contact with support.");
        } else {
            Marker marker = b.marker;
            if (marker != null) {
                // The marker is removed and its reference cleared before the stop goes on the undo
                // stack, so the undo entry holds the stop without a map marker.
                marker.remove();
                b.marker = null;
            }
            VariantHolder variantHolder = new VariantHolder(b);
            activity.undoStack.add(variantHolder);
            // The stack is never empty right after add, so the options menu is always invalidated
            // here.
            if (!activity.undoStack.isEmpty()) {
                activity.invalidateOptionsMenu();
            }
            activity.markerRepository.removeStop(activity, activity.mapData.mapId, i);
            ((AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
            // A duration of 0 is Toast.LENGTH_SHORT.
            ToastHelper.makeText(activity.getBaseContext(), activity.getString(R.string.marker) + " " + b.getLabel() + " " + activity.getString(R.string.was_removed), 0).show();
            activity.pruneSelection();
            activity.updateCountLabel();
        }
    }

    public static void zoomToMarker(ShowMapActivity activity, int i) {
        RouteStop b = activity.markerRepository.getStop(i);
        if (b != null && b.marker != null) {
            boolean z;
            // The leg path is used only if the stop is a waypoint and a polyline exists at its
            // index. In every other case the camera falls back to zoom 15 on the marker.
            if (b.timing.encodedPath != null) {
                z = false;
                for (int i3 = 0; i3 < activity.routeModel.waypointIds.size(); i3++) {
                    int intValue = activity.routeModel.waypointIds.get(i3).intValue();
                    if (b.id == intValue) {
                        ArrayList<Polyline> routePolylines = activity.polylines;
                        if (routePolylines != null && i3 < routePolylines.size() && b.timing.encodedPath != null) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            List<LatLng> decodePolyline = MapUtils.decodePolyline(b.timing.encodedPath);
                            for (int i5 = 0; i5 < decodePolyline.size(); i5++) {
                                builder.include(decodePolyline.get(i5));
                                z = true;
                            }
                            if (z) {
                                LatLngBounds build = builder.build();
                                try {
                                    float zoom = activity.map.getCameraPosition().zoom;
                                    // moveCamera jumps at once with 100 pixel padding, and the
                                    // IllegalStateException catch covers a map not yet laid out.
                                    activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(build, 100));
                                    if (activity.map.getCameraPosition().zoom == activity.map.getMaxZoomLevel()) {
                                        float maxZoomLevel = activity.map.getMaxZoomLevel() - 6.0f;
                                        if (maxZoomLevel > 0.0f) {
                                            activity.map.animateCamera(CameraUpdateFactory.zoomTo(maxZoomLevel));
                                        }
                                    }
                                } catch (IllegalStateException unused) {
                                }
                            }
                        }
                    }
                }
            } else {
                z = false;
            }
            if (!z) {
                activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(b.marker.getPosition(), 15.0f));
            }
            // A hidden marker gets a hint instead of an info window, and the bottom bar is then
            // left as it was.
            if (!b.marker.isVisible()) {
                Toast.makeText(activity, StringUtils.newBuilder("Marker '").append(b.getLabel()).append("' is not visible.\nPlease select 'Show all groups'.").toString(), 0).show();
            } else {
                b.marker.showInfoWindow();
                activity.setBottomBarMarkerEnabled(true);
            }
        }
    }

    public static boolean canUseRouting() {
        return BillingState.INSTANCE.hasRoutingEntitlement();
    }

    public static void showRouteTutorial(ShowMapActivity activity) {
        if (Preferences.shouldShowOnce(activity, "key_20210318_show_routedialog_tutorial", 1)) {
            Fragment detail = activity.detailFragment;
            if (detail != null && detail.isVisible()) {
                activity.hideDetailFragment();
            } else {
                activity.showBottomSheet(false);
            }
        }
    }

    public static void addBatchMarkers(ShowMapActivity activity) {
        AddressListFragment addressListFragment = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
        AddressBatch batch = activity.addressData;
        if (batch != null) {
            int length = batch.indices.length;
            int i = 0;
            // Cancellation is checked before each item, and the completion runnable is still
            // posted with the count actually added.
            for (int i2 = 0; i2 < length && !activity.isCancelled(); i2++) {
                int markerType = activity.findMarkerTypeIndex(activity.addressData.names.get(i2));
                // The batch holds parallel lists indexed by position, and each must have at least
                // indices.length entries.
                RouteStop markerData = new RouteStop(activity.addressData.indices[i2], activity.addressData.addresses.get(i2), activity.addressData.instructions.get(i2), markerType, activity.addressData.maneuvers.get(i2));
                markerData.polyline = activity.addressData.polylines.get(i2);
                markerData.duration = activity.addressData.durations.get(i2).doubleValue();
                markerData.distance = activity.addressData.distances.get(i2).doubleValue();
                activity.markerRepository.addStop(activity, activity.mapData.mapId, markerData);
                activity.runOnUiThread(new BatchItemRunnable(activity, markerData));
                i++;
            }
            activity.runOnUiThread(new BatchCompleteRunnable(activity, addressListFragment, i));
        }
    }

    public static boolean canUseBatch() {
        return BillingState.INSTANCE.hasBatchEntitlement();
    }

    public final void broadcastOverlayDisabled() {
        Intent intent = new Intent();
        // Receivers match on this exact action string, so sender and receivers must use identical
        // text.
        intent.setAction("action_nav_setting_overlay_disalbed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void openSearch(boolean z) {
        if (isCancelled()) {
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        LatLng lastLocation = Geocoder2.INSTANCE.lastLocation();
        if (lastLocation != null) {
            intent.putExtra("ADDRESS", lastLocation);
        }
        intent.putExtra("EXTRA_EDIT_MODE", z);
        // Projection calls may throw before the map is ready. The search then still opens, only
        // without region, center and map id.
        try {
            GoogleMap googleMap = this.map;
            if (googleMap != null) {
                VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
                LatLng latLng = this.map.getCameraPosition().target;
                intent.putExtra("VISREGION", visibleRegion);
                intent.putExtra("CENTER", latLng);
                intent.putExtra("MAP_ID", this.mapData.mapId);
            }
        } catch (Exception unused) {
        }
        // The search result comes back under request code 15.
        startActivityForResult(intent, 15);
    }

    public final void updateSelection(ArrayList<Integer> addedIds, ArrayList<Integer> removedIds) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Removals run first, and each removed id drops only its first occurrence in waypointIds.
        for (int i = 0; i < removedIds.size(); i++) {
            int intValue = removedIds.get(i).intValue();
            for (int i2 = 0; i2 < this.routeModel.waypointIds.size(); i2++) {
                if (this.routeModel.waypointIds.get(i2).intValue() == intValue) {
                    this.routeModel.waypointIds.remove(i2);
                    break;
                }
            }
        }
        boolean z = false;
        for (int i3 = 0; i3 < addedIds.size(); i3++) {
            int intValue2 = addedIds.get(i3).intValue();
            RouteStop b = this.markerRepository.getStop(intValue2);
            if (b != null) {
                // Ids with no stored stop are skipped, and only stops with a location widen the
                // bounds.
                this.routeModel.waypointIds.add(Integer.valueOf(b.id));
                if (b.hasLocation()) {
                    builder.include(b.getPosition());
                    z = true;
                }
            }
        }
        if (this.detailFragment != null) {
            resetRouteState();
        }
        for (int i4 = 0; i4 < addedIds.size(); i4++) {
            int intValue3 = addedIds.get(i4).intValue();
            updateMarkerOnMap(this.markerRepository.getStop(intValue3).id);
        }
        // Any addition or removal sets the static RouteViewFragment.optimized flag, which is
        // shared by all instances.
        if (addedIds.size() != 0 || removedIds.size() != 0) {
            RouteViewFragment.optimized = true;
        }
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
        updateCountLabel();
        if (z) {
            // The camera zooms only if some point was included, since build() throws on an empty
            // builder.
            zoomCameraToBounds(builder.build());
        }
    }

    public final void clearRoutePolylines() {
        ArrayList<Polyline> arrayList = this.polylines;
        if (arrayList != null) {
            for (Polyline polyline : arrayList) {
                polyline.remove();
            }
            // Each polyline is removed from the map first, then the same list object is emptied
            // and kept.
            this.polylines.clear();
        }
    }

    public final void openDatasetConfigure(Uri uri, String str) {
        Intent intent = new Intent(this, DatasetConfigureActivity.class);
        intent.putExtra("extra_data_uri", uri);
        intent.putExtra("extra_data_uri_type", str);
        // The dataset screen's result comes back under request code 24.
        startActivityForResult(intent, 24);
    }

    public final void resetRouteState() {
        // Times are recalculated before the detail fragment refreshes, so it shows the new values.
        recalculateTimes();
        RouteViewFragment routeViewFragment = this.detailFragment;
        if (routeViewFragment != null) {
            routeViewFragment.refreshUi();
        }
    }
}
