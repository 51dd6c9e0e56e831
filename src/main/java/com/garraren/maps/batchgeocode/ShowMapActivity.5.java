package com.garraren.maps.batchgeocode;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import com.garraren.maps.batchgeocode.export.Point;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.Executor;
import app.core.MapDialogClickListener;
import app.core.PlanStore;
import app.core.MapSession;
import app.core.AddMarkerClickListener;
import app.core.LastLocationListener;
import app.core.ReviewRequestRunnable;
import app.core.AskForRatingFragment;
import app.core.ItemState;
import app.core.MarkerGroupRegistry;
import app.core.DrawerPanel;
import app.core.ReviewService;
import app.core.RouteSettings;
import app.core.LocationData;
import app.core.Geocoder2;
import app.core.MapUtils;
import app.core.HostActivityRef;
import app.core.LocationPermissionNextListener;
import app.core.BaseHolder;
import app.core.BuyDialogFragment;
import app.core.LocationUpdateListener;
import app.core.ReviewExecutors;
import app.core.ReviewFlowListener;
import app.core.IdGenerator;
import app.core.CompleteListenerEntry;
import app.core.FigureRecord;
import app.core.FormatUtils;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.MapItem;
import app.core.ReviewTaskSource;
import app.core.MarkerRecord;
import app.core.RouteViewFragment;
import app.core.Preferences;
import app.core.MapMarkerStore;
import app.core.RouteSummary;
import app.core.DirectionsPresenter;
import app.core.RouteState;
import app.core.MapEvent;
import app.core.PoiMeta;
import app.core.RouteCalculator;

public class ShowMapActivity extends BaseActivity implements
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        AdapterView.OnItemSelectedListener,
        AddressListFragment.OnAddressActionListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener,
        MapFragmentEx.DrawingStopCallback,
        GoogleMap.OnMapClickListener,
        OnMapReadyCallback,
        DirectionsPresenter.DirectionsCallback,
        HostActivityRef,
        RouteCalculator.RouteCalculatorHost {

    public static final LatLng DEFAULT_POSITION;
    public static float distanceUnitFactor;
    public static float scaleFactor;
    public static final String TAG;
    public MapSession reviewManager;
    public NavigationService navigationService;
    public Handler uiHandler;
    public EditText searchField;
    public MapFragmentEx mapFragment;
    public ProgressDialog progressDialog;
    public GoogleMap map;
    public String figureTitle;
    public String figureDescription;
    public IconGenerator iconGenerator;
    public IconGenerator textIconGenerator;
    public ImageView iconView;
    public boolean dialogShowing;
    public BillingClientLifecycle billingLifecycle;
    public Circle accuracyCircle = null;
    public ProjectInfo mapData = new ProjectInfo();
    public RouteState routeModel = new RouteState();
    public MapMarkerStore markerRepository;
    public int pendingCount;
    public String projectName;
    public boolean dialogOpen;
    public EditText secondaryField;
    public CheckBox addToRouteCheckBox;
    public int addressIndex;
    public LatLng lastLatLng;
    public Uri dataUri;
    public RouteSummary addressData;
    public DraftMapFields geocodeState;
    public Stack<BaseHolder> undoStack;
    public ArrayList<LatLng> pathPoints;
    public RouteViewFragment routeViewFragment;

    /**
     * Labelling modes for map markers.
     */
    public enum LabelMode {
        PIN,
        NAME
    }

    public class DraftMapFields {
        public boolean forceRefresh;
        public String name = null;
        public String address = null;
    }

    public enum ExportFormat {
        GPX,
        KML,
        XLS
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Both pane states currently need no extra handling after a layout pass.
            DrawerPanel panel = ShowMapActivity.this.paneLayout;
            if (panel.canSlide && !panel.isOpen()) {
            } else {
            }
        }
    }

    /**
     * Returns the most accurate last known location with its address, or null when location access is denied.
     */
    public final LocationData getLastKnownLocationData() {
        // Returns null only when location access throws SecurityException. With no fix on any
        // enabled provider it returns an empty LocationData, and a failed or empty reverse geocode
        // leaves the position set but the address null.
        try {
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService("location");
            Iterator<String> iterator = locationManager.getProviders(true).iterator();
            Location bestLocation = null;
            while (iterator.hasNext()) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(iterator.next());
                // Android accuracy is a radius in metres, so the smaller value wins. A provider
                // whose fix is no better than the current best is skipped, so on ties the first
                // provider is kept.
                if (lastKnownLocation == null
                        || bestLocation != null && !(lastKnownLocation.getAccuracy() < bestLocation.getAccuracy())) {
                    continue;
                }
                bestLocation = lastKnownLocation;
            }
            LocationData data = new LocationData();
            if (bestLocation == null) {
                return data;
            }
            LatLng latLng = new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());
            data.latLng = latLng;
            Address address;
            try {
                List<Address> fromLocation = new Geocoder(getBaseContext(), Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (fromLocation.size() > 0) {
                    address = fromLocation.get(0);
                } else {
                    address = null;
                }
            } catch (Exception e) {
                address = null;
            }
            String addressLine = null;
            if (address != null) {
                try {
                    addressLine = "" + address.getAddressLine(0);
                } catch (Exception e) {
                    addressLine = null;
                }
            }
            data.address = addressLine;
            return data;
        } catch (SecurityException e) {
            return null;
        }
    }

    public final void checkLocationPermission() {
        // Permission counts as granted when either fine or coarse location is held; only when both
        // are missing is fine location requested, with request code 60 for the result callback.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 60);
            return;
        }
        enableMyLocation();
    }

    /**
     * Resolves a marker group id from free text. Null or empty input, and any lookup exception,
     * give the default group.
     */
    public final int findMarkerTypeIndex(String typeInput) {
        if (typeInput != null && !typeInput.equals("")) {
            try {
                if (TextUtils.isDigitsOnly(typeInput)) {
                    try {
                        int group = Integer.parseInt(typeInput);
                        // All-digit values of 10000 or more are a group position offset by 10000,
                        // so "10003" selects the group at position 3. Smaller numbers fall through
                        // to the lookup by name.
                        if (group >= 10000) {
                            return MarkerGroupRegistry.INSTANCE.getGroupAt(group - 10000).id;
                        }
                    } catch (Exception ignore) {
                    }
                }
                return MarkerGroupRegistry.INSTANCE.findGroupId(typeInput, true);
            } catch (Exception ex) {
                return MarkerGroupRegistry.INSTANCE.getDefaultGroup().id;
            }
        }
        return MarkerGroupRegistry.INSTANCE.getDefaultGroup().id;
    }

    /**
     * The id counter is only ever raised, never lowered. A smaller value leaves it unchanged.
     */
    public final void ensureCounterAtLeast(int newCounter) {
        IdGenerator generator = IdGenerator.INSTANCE;
        int current;
        synchronized (generator) {
            current = generator.counter.get();
        }
        if (current < newCounter) {
            generator.setCounter(newCounter);
        }
    }

    /**
     * The route number badge is shown only for markers in the route. The bitmap is built from the
     * inflated layout through the shared iconGenerator, which replaces that generator's content
     * view.
     */
    public Bitmap createMarkerBitmap(MarkerRecord marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.lay_marker, null);
        ((ImageView) view.findViewById(R.id.img_marker))
                .setImageResource(MarkerGroupRegistry.INSTANCE.getIconResource(marker.groupId));
        TextView labelView = (TextView) view.findViewById(R.id.tv_marker_label);
        String label;
        if (isInRoute(marker.id)) {
            label = Integer.toString(getMarkerLabelNumber(marker.id));
            labelView.setText(label);
            PoiMeta meta = marker.poiMeta;
            // Done takes precedence. Otherwise status code -3 or -2, or a negative visit time,
            // gives the error background, and priority 1 gives the priority background.
            if (meta.done) {
                labelView.setBackgroundResource(R.drawable.marker_label_done);
            } else {
                long statusCode = meta.statusCode;
                if (statusCode != -3L && statusCode != -2L && meta.visitTime >= 0L) {
                    if (marker.priority == 1) {
                        labelView.setBackgroundResource(R.drawable.marker_label_todo_priority);
                    } else {
                        labelView.setBackgroundResource(R.drawable.marker_label_todo);
                    }
                } else {
                    labelView.setBackgroundResource(R.drawable.marker_label_todo_errror);
                }
            }
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
            label = "";
        }
        iconGenerator.setContentView(view);
        iconGenerator.setBackground(null);
        return iconGenerator.makeIcon(label);
    }

    public final void setupDistanceUnitFromLocale() {
        try {
            // This runs at most once per first-run key, and only while no distance unit is stored.
            // Failures are reported to Crashlytics rather than thrown.
            boolean askForLocale = Preferences.isFirstRun(this, "key_20210324_setup_country_distance_type", 1);
            if (askForLocale) {
                float distType = PreferenceManager.getDefaultSharedPreferences(this).getFloat("distanceType", 0.0F);
                if (distType == 0.0F) {
                    Address addr = Geocoder2.INSTANCE.getLastAddress(new LocationUpdateListener(this));
                    if (addr != null) {
                        saveDistanceUnitFromAddress(addr);
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns the marker's 1-based position in the route, or -1 when it is not in the route. For
     * markerIds [7, 3, 9], marker 9 gives 3. If an id appears twice, the first position is used.
     */
    public final int getMarkerLabelNumber(int markerId) {
        for (int i = 0; i < routeModel.markerIds.size(); ++i) {
            Integer current = routeModel.markerIds.get(i);
            if (current.intValue() == markerId) {
                return i + 1;
            }
        }
        return -1;
    }

    public final void saveDistanceUnitFromAddress(Address address) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // 0.0 in "distanceType" means not yet chosen, so a unit the user or an earlier run
            // already saved is never overwritten. Without a country code nothing is stored.
            if (preferences.getFloat("distanceType", 0.0F) == 0.0F && address != null
                    && address.getCountryCode() != null) {
                // miles for the US, kilometres elsewhere
                distanceUnitFactor = "US".equalsIgnoreCase(address.getCountryCode()) ? 1.609344F : 1.0F;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat("distanceType", distanceUnitFactor);
                // commit() writes synchronously, so the stored unit is in place before
                // updateDistanceUnits() reads it.
                editor.commit();
                updateDistanceUnits();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * enableMyLocation() runs before the last location is requested. Any failure is swallowed and
     * the camera stays where it is.
     */
    public final void requestLastLocation() {
        try {
            enableMyLocation();
            Geocoder2 geocoder = Geocoder2.INSTANCE;
            LastLocationListener listener = new LastLocationListener(this);
            geocoder.locationClient.lastLocation().addListener(listener);
        } catch (Exception ex) {
        }
    }

    /**
     * getIdentifier returns 0 when no style "iconFactoryText<index>" exists, and an exception also
     * gives 0.
     */
    public final int getIconTextStyle(int index) {
        int styleId = 0;
        try {
            styleId = getResources().getIdentifier("style/iconFactoryText" + index, null, getPackageName());
        } catch (Exception ex) {
        }
        return styleId;
    }

    public final void resetProject() {
        setProjectNames(FormatUtils.defaultProjectName(), "");
    }

    public final String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * The map is cleared before the rename, and the project is then saved and marked current in
     * both PlanStore and Preferences. invalidateOptionsMenu() makes the menu pick up the new name.
     */
    public final void setProjectNames(String name, String description) {
        clearMap();
        ProjectInfo info = mapData;
        info.name = name;
        info.description = description;
        PlanStore.saveProject(this, info);
        PlanStore.setCurrentProject(this, mapData.projectId);
        Preferences.saveProjectId(this, mapData.projectId);
        projectName = mapData.name;
        invalidateOptionsMenu();
    }

    /**
     * Returns a new list filled from the stored set, so changing it does not touch the
     * preferences. It is empty when nothing is stored.
     */
    public ArrayList<String> getRecentSearches() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(PreferenceManager.getDefaultSharedPreferences(this)
                .getStringSet("ADDRESS_SEARCHES", new LinkedHashSet<>()));
        return list;
    }

    public final void requestInAppReview() {
        ReviewService service = reviewManager.service;
        ReviewService.LOGGER.log(4, "requestInAppReview (%s)", new Object[]{service.packageName});
        ReviewTaskSource taskSource = new ReviewTaskSource<>();
        service.connection.post(new ReviewRequestRunnable(service, taskSource, taskSource));
        MapEvent task = taskSource.task;
        ReviewFlowListener listener = new ReviewFlowListener(this);
        Executor executor = ReviewExecutors.MAIN_THREAD;
        // The listener is queued with the MAIN_THREAD executor before notifyListeners() runs.
        task.listenerQueue.add(new CompleteListenerEntry<>(executor, listener));
        task.notifyListeners();
    }

    @Override
    public void onItemClicked(int listIndex) {
        resetList();
        // Markers zoom to level 15 and open their info window even when hidden, with a toast
        // telling the user. Markers that have no map marker instead offer manual placement.
        MapItem selectedItem = markerRepository.getItem(listIndex);
        if (selectedItem instanceof MarkerRecord) {
            MarkerRecord markerItem = (MarkerRecord) selectedItem;
            Marker marker = markerItem.marker;
            if (marker != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15.0F));
                if (!markerItem.marker.isVisible()) {
                    Toast.makeText(this, "Marker '" + markerItem.getName()
                            + "' is not visible.\nPlease select 'Show all groups'.", Toast.LENGTH_SHORT).show();
                }
                if (markerItem.marker.getTitle().isEmpty() && markerItem.marker.getSnippet().isEmpty()) {
                    // an info window needs a non-empty title to open
                    markerItem.marker.setTitle(" ");
                }
                markerItem.marker.showInfoWindow();
                setBottomBarMarkerEnabled(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("The location isn't on the map. Do you want to place it manually?")
                        .setTitle("Manually place unmatched marker after geocoding")
                        .setPositiveButton(android.R.string.ok, new AddMarkerClickListener(this, listIndex))
                        .setNegativeButton(android.R.string.cancel, new MapDialogClickListener(this));
                builder.create().show();
            }
        } else if (selectedItem instanceof FigureRecord) {
            FigureRecord figureItem = (FigureRecord) selectedItem;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latlng : figureItem.points) {
                builder.include(latlng);
            }
            zoomCameraToBounds(builder.build());
            // Figures of type 5 are routes and are drawn through DirectionsPresenter. Every other
            // figure type opens the edit dialog.
            if (figureItem.type == 5) {
                int roadId = figureItem.id;
                new DirectionsPresenter(this, map, mapData.projectId).showRoute(roadId);
            } else {
                showFigureEditDialog(figureItem.id);
            }
        }
    }

    /**
     * Returns the first marker whose info window is open. It returns null when none is open or the
     * repository is not set yet.
     */
    public final MarkerRecord getSelectedMarker() {
        MapMarkerStore store = markerRepository;
        if (store != null) {
            for (MarkerRecord record : store.getMarkers()) {
                Marker marker = record.marker;
                if (marker != null && marker.isInfoWindowShown()) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * Committing a fragment transaction after the state is saved throws IllegalStateException, so
     * in that case the offer falls back to a plain AlertDialog.
     */
    public final void showBuyOffer() {
        try {
            BuyDialogFragment fragment = new BuyDialogFragment();
            fragment.buyListener = new BuyDialogFragment.OnBuyListener() {
                @Override
                public void onBuy() {
                    ShowMapActivity.this.startPurchase();
                }
            };
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, fragment.getTag());
            transaction.commit();
        } catch (IllegalStateException ex) {
            showBuyDialog();
        }
    }

    @Override
    public void onListChanged(int position) {
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).refreshList();
    }

    /**
     * Local time with no separators in the time part, so the result can be used in file names.
     */
    public final String getTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date(System.currentTimeMillis()));
    }

    public void showBuyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.account_limit);
        builder.setMessage(getResources().getString(R.string.buy_message))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShowMapActivity.this.startPurchase();
            }
        }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create().show();
    }

    @Override
    public void onItemLongClicked(int toolbarId) {
        resetList();
        MapItem listItem = markerRepository.getItem(toolbarId);
        if (listItem == null) {
            return;
        }
        // Long-pressing a marker starts navigation only when it has a position and no dialog is
        // open.
        if (listItem instanceof MarkerRecord && ((MarkerRecord) listItem).hasPosition()) {
            if (isDialogOpen()) {
                return;
            }
            startNavigation(toolbarId);
        } else if (listItem instanceof FigureRecord) {
            FigureRecord figureItem = (FigureRecord) listItem;
            int routeType = figureItem.type;
            if (routeType != 5) {
                showFigureEditDialog(figureItem.id);
                return;
            }
            if (routeType == 5) {
                try {
                    // A route whose JSON is missing, unparseable or has no waypoints is ignored
                    // without any message.
                    Gson gson = new Gson();
                    RouteSettings rawRoute = gson.fromJson(figureItem.routeJson, RouteSettings.class);
                    if (rawRoute != null) {
                        if (rawRoute.waypoints.size() > 0) {
                            if (isDialogOpen() == false)
                                MapUtils.showRouteDialog(this, rawRoute);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public final TapTarget createTooltip(int resViewId, String message, String tag) {
        View v = findViewById(resViewId);
        TapTarget tv = TapTarget.forView(v, message, tag);
        tv.q = false;
        tv.k = android.R.color.darker_gray;
        tv.i = R.color.colorPrimary2;
        tv.j = R.color.white;
        tv.l = android.R.color.white;
        tv.m = android.R.color.white;
        tv.s = true;
        tv.c = 0.96f;
        tv.n = 20;

        // Later assignments override earlier ones: l ends as R.color.white and s ends false.
        tv.l = R.color.white;
        tv.o = 12;

        Typeface tfC = Typeface.SANS_SERIF;
        if (tfC == null) {
            throw new IllegalArgumentException("Cannot use a null typeface");
        }
        tv.g = tfC;
        tv.h = tfC;

        tv.p = true;
        tv.q = false;
        tv.r = true;
        tv.s = false;
        tv.d = 30;

        return tv;
    }

    /**
     * If the transaction cannot be committed because the state is already saved, the rating prompt
     * is silently skipped.
     */
    public final void showRatingDialog(int mode) {
        try {
            AskForRatingFragment fragment = new AskForRatingFragment();
            fragment.mode = mode;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, fragment.getTag());
            transaction.commit();
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onFigureEdit(int figureId) {
        showFigureEditDialog(figureId);
    }

    public Bitmap createTextMarkerBitmap(MarkerRecord marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.lay_marker_text, null);
        ImageView textImage = (ImageView) view.findViewById(R.id.img_marker_text);
        IconGenerator textGenerator = textIconGenerator;
        String name = marker.getName();
        String label = "";
        if (name != null) {
            try {
                // Names of 35 characters or more are cut to 35 and get "...", so a 40-character
                // name becomes 38 characters. A name of exactly 35 characters also gains the
                // suffix.
                if (name.length() >= 35) {
                    name = name.substring(0, 35) + "...";
                }
            } catch (Exception ex) {
                name = "";
            }
        } else {
            name = "";
        }
        // The name is rendered by textIconGenerator, and the composite is then rendered by
        // iconGenerator. This variant has only the done and to-do badge backgrounds, with no error
        // or priority variant.
        textImage.setImageBitmap(textGenerator.makeIcon(name));
        TextView labelView = (TextView) view.findViewById(R.id.tv_marker_label_text);
        if (isInRoute(marker.id)) {
            label = Integer.toString(getMarkerLabelNumber(marker.id));
            labelView.setText(label);
            if (marker.poiMeta.done) {
                labelView.setBackgroundResource(R.drawable.marker_label_done);
            } else {
                labelView.setBackgroundResource(R.drawable.marker_label_todo);
            }
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
        iconGenerator.setContentView(view);
        iconGenerator.setBackground(null);
        return iconGenerator.makeIcon(label);
    }

    /**
     * The padding of 20 is in pixels. newLatLngBounds throws IllegalStateException if the map has
     * not been laid out yet, and then the camera is left unchanged.
     */
    public final void zoomCameraToBounds(LatLngBounds bounds) {
        try {
            float oldZoom = map.getCameraPosition().zoom;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
            map.moveCamera(cu);
            // a single point zooms in to the maximum, so step back out
            if (map.getCameraPosition().zoom == map.getMaxZoomLevel()) {
                // A single-point bounds ends at maximum zoom, so the camera steps back six levels.
                // For example, a maximum of 21 animates to 15. If the result would not be
                // positive, the camera stays put.
                float newZoom = map.getMaxZoomLevel() - 6.0f;
                if (newZoom > 0) {
                    cu = CameraUpdateFactory.zoomTo(newZoom);
                    map.animateCamera(cu);
                }
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onItemAction(int itemId) {
        handleItemAction(itemId);
    }

    public final void hideRouteView() {
        // Does nothing until the route view fragment has been created.
        if (routeViewFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.hide(routeViewFragment);
            transaction.commit();
        }
    }

    public final void moveCameraToLocation(Location location) {
        try {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // The distance unit setup runs even if moving the camera failed.
        setupDistanceUnitFromLocale();
    }

    /**
     * Points are added in list order. Null title, description or short info become "", and every
     * imported marker gets linkedId -1.
     */
    public final void importMap(com.garraren.maps.batchgeocode.export.Map exportMap) {
        for (int index = 0; index < exportMap.list.size(); index++) {
            Point point = exportMap.list.get(index);
            int poiId = point.poiId;
            String title = emptyIfNull(point.title);
            String description = emptyIfNull(point.desc);
            float gid = point.gid;
            double lat = point.lat;
            double lon = point.lon;
            ItemState group = MarkerGroupRegistry.INSTANCE.getGroupById(gid);
            MarkerRecord marker = new MarkerRecord(poiId, title, description, group.id, emptyIfNull(point.short_info));
            marker.linkedId = -1L;
            marker.setPosition(lat, lon);
            markerRepository.addMarker(this, mapData.projectId, marker);
            // Only markers with a position are drawn. The others stay in the list, where clicking
            // them offers manual placement.
            if (marker.hasPosition()) {
                showMarkerOnMap(marker.id);
            }
            // Raising the counter to each imported id keeps ids generated later from colliding
            // with imported ones.
            ensureCounterAtLeast(marker.id);
        }
        // The marker list is refreshed once after all points are added, not per point.
        refreshMarkers();
    }

    public final void showLocationPermissionDialog() {
        try {
            // No dialog is shown while the activity is finishing, because its window may already
            // be gone. Any other failure is reported to Crashlytics.
            if (!isFinishing()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialogView = inflater.inflate(R.layout.dialog_location_permission, null);
                builder.setView(dialogView);
                builder.setPositiveButton("Next", new LocationPermissionNextListener(this));
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
