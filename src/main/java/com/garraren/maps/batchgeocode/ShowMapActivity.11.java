package com.garraren.maps.batchgeocode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import com.garraren.maps.batchgeocode.intro.AppIntro3;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import app.core.ActivityHelper;
import app.core.BaseActivity;
import app.core.BatchRouteController;
import app.core.BillingState;
import app.core.DirectionsPresenter;
import app.core.EditMarkerClickListener;
import app.core.FigureRecord;
import app.core.FormatUtils;
import app.core.Geocoder2;
import app.core.HostActivityRef;
import app.core.IdGenerator;
import app.core.LabelBitmapFactory;
import app.core.LocationCallback;
import app.core.LocationData;
import app.core.MapClickListener;
import app.core.MapMarkerStore;
import app.core.MapSession;
import app.core.MapUtils;
import app.core.MarkerColorPalette;
import app.core.MarkerHue;
import app.core.MarkerRecord;
import app.core.MenuClickListener;
import app.core.PermissionCallback;
import app.core.PermissionHelper;
import app.core.PermissionRequester;
import app.core.PlayPauseClickListener;
import app.core.Preferences;
import app.core.ProjectInfo;
import app.core.RouteCalculator;
import app.core.RouteClickListener;
import app.core.RouteFetcher;
import app.core.RouteItem;
import app.core.RouteOptTrialDialog;
import app.core.RouteOptTrialListener;
import app.core.RouteOptimizationTask;
import app.core.RouteState;
import app.core.RouteViewFragment;
import app.core.SearchClickListener;
import app.core.SearchFocusListener;
import app.core.ShapeDrawer;
import app.core.SpeakClickListener;
import app.core.StringUtils;
import app.core.TransactionBuilder;

/**
 * Main map screen: it hosts the map, the address list, drawing, and route calculation, and
 * receives route errors from the calculators.
 */
public class ShowMapActivity extends BaseActivity
        implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener,
        AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener,
        OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef,
        RouteCalculator.RouteCalculatorHost {
    public static final LatLng defaultLatLng;
    public static int geocodeLimit;
    public static float distanceFactor;
    public static int screenHeightDp;
    public static float screenDensity;
    public static final String PLACES_API_KEY;
    public boolean firstRun;
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;
    public LinearLayout bottomPanel;
    public FloatingActionButton fab;
    public TextView statusText;
    public MapFragmentEx mapFragment;
    public GoogleMap map;
    public String figureTitle;
    public String figureDescription;
    public String currentFileName;
    public MapSession mapSession;
    public int polylineColorIndex;
    public int editFigureId;
    public Marker selectedMarker;
    public ActivityHelper actionBar;
    public ImageButton centerPinButton;
    public BottomAppBar bottomAppBar;
    public ImageView iconView;
    public MarkerColorPalette markerPalette;
    public RadioGroup optionsRadioGroup;
    public RadioGroup modeRadioGroup;
    public Polyline routeLine;
    public CheckBox optionCheckBox;
    public boolean addLocationMode;
    public BillingClientLifecycle billingLifecycle;
    public Circle accuracyCircle = null;
    public ProjectInfo mapData = new ProjectInfo();
    public RouteState routeModel = new RouteState();
    public Object lock = new Object();
    public MapMarkerStore markerRepository;
    public LabelBitmapFactory labelFactory;
    public int mapType;
    public String currentLabel;
    public int selectedIndex;
    public EditText inputText;
    public CheckBox settingsCheckBox;
    public ShapeDrawer shapeDrawer;
    public ArrayList<LatLng> pathPoints;
    public boolean drawingActive;
    public RouteViewFragment detailFragment;
    public int requestMode;

    public final void initializeActivity() {
        boolean isFirstRun = false;
        try {
            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int storedVer = prefs.getInt("CHANGELONG_VERSION", 0);
            // A stored version of 0 means no version was ever saved, which is treated as first
            // run; if reading it throws, the app treats this as a returning user.
            if (storedVer == 0) {
                isFirstRun = true;
            }
        } catch (Exception ignored) {
        }
        this.firstRun = isFirstRun;
        if (this.firstRun) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // On first run the location button preference defaults to false, hiding the center
            // pin. Installs that already exist but lack the key default to true.
            editor.putInt("key_202020429_addplace_notvisible", 1);
            editor.commit();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.contains("preferenceLocationsParams")) {
                editor = prefs.edit();
                editor.putBoolean("preferenceLocationsParams", false);
                editor.commit();
            }
            Preferences.putInt(this, "key_202020408_locations_tutorial", 1);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (!prefs.contains("preferenceLocationsParams")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("preferenceLocationsParams", true);
                editor.commit();
            }
        }

        actionBar.setDisplayFlags(16);
        LinearLayout customTab = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActivityHelper.LayoutParams params = new ActivityHelper.LayoutParams(-1, -1, 3);

        centerPinButton = customTab.findViewById(R.id.bottombar_1);
        centerPinButton.setOnClickListener(new PlayPauseClickListener(this));
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (prefs.getBoolean("preferenceLocationsParams", true)) {
                centerPinButton.setVisibility(View.VISIBLE);
            } else {
                centerPinButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        EditText searchBox = customTab.findViewById(R.id.main_searchview);
        searchBox.setInputType(0);
        searchBox.setOnClickListener(new SearchClickListener(this));
        searchBox.setOnFocusChangeListener(new SearchFocusListener(this));

        ImageView speakButton = customTab.findViewById(R.id.main_speak_searchlist);
        speakButton.setOnClickListener(new SpeakClickListener(this));
        actionBar.setCustomView(customTab, params);
        actionBar.setHomeVisible(false);

        bottomAppBar = findViewById(R.id.bottom_app_bar);
        statusText = findViewById(R.id.bottombar_2_badge_route_points);
        leftPanel = findViewById(R.id.asm_ll_route);
        leftPanel.setOnClickListener(new RouteClickListener(this));
        rightPanel = findViewById(R.id.asm_ll_route_list);
        rightPanel.setOnClickListener(new MenuClickListener(this));
        bottomPanel = findViewById(R.id.asm_ll_edit_marker);
        bottomPanel.setOnClickListener(new EditMarkerClickListener(this));

        fab = findViewById(R.id.asm_fab);
        fab.setOnClickListener(new MapClickListener(this));

        setBottomBarMarkerEnabled(false);

        markerRepository = MapMarkerStore.getInstance();
        markerPalette = MarkerColorPalette.getInstance();
        // The palette is a shared singleton, so its hue entries are built once per process, named
        // "Marker - 0", "Marker - 1" and so on.
        if (!markerPalette.initialized) {
            markerPalette.initialized = true;
            for (int i = 0; i < MarkerColorPalette.HUE_STEPS.length; i++) {
                MarkerHue entry = new MarkerHue(i, MarkerColorPalette.HUE_STEPS[i], StringUtils.concatWithInt("Marker - ", i));
                markerPalette.markerCache.append(i, entry);
            }
        }

        SortedMap<Currency, Locale> currencies = FormatUtils.currencyLocales;
        int pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("mapType", 100);
        // Stored codes 100–103 map to the four map types; any other value falls back to the normal
        // map.
        switch (pref) {
            case 100:
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
            case 101:
                mapType = GoogleMap.MAP_TYPE_SATELLITE;
                break;
            case 102:
                mapType = GoogleMap.MAP_TYPE_TERRAIN;
                break;
            case 103:
                mapType = GoogleMap.MAP_TYPE_HYBRID;
                break;
            default:
                mapType = GoogleMap.MAP_TYPE_NORMAL;
                break;
        }

        // Without a stored unit, US locales default to miles
        float unit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getFloat("distanceType", 0.0f);
        // 0 means no unit was stored. 1.609344 is kilometres per mile; the chosen value is used
        // for this session only and is not saved here.
        if (unit == 0.0f) {
            if ("United States".equalsIgnoreCase(getResources().getConfiguration().locale.getDisplayCountry(Locale.ENGLISH))) {
                unit = 1.609344f;
            } else {
                unit = 1.0f;
            }
        }
        distanceFactor = unit;
        try {
            BillingState state = BillingState.INSTANCE;
            if (state.isBillingReady() && Preferences.hasActiveSubscription(this)) {
                state.launchSubscription(BillingState.ProductType.INAPP_SUBS, "bg_full_subs_0");
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Height in dp, for example 2340 px at density 3.0 gives 780.
            screenHeightDp = (int) (metrics.heightPixels / metrics.density);
            screenDensity = metrics.density;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Places is initialized before the intro or any search listener can use it.
        Places.initialize(getApplicationContext(), PLACES_API_KEY);
        if (firstRun) {
            Intent intent = new Intent(this, AppIntro3.class);
            // Request code 9 identifies the intro's result on first run.
            startActivityForResult(intent, 9);
        }

        // The map arrives asynchronously through onMapReady; until then map stays null.
        if (map == null) {
            mapFragment = (MapFragmentEx) getFragmentManager().findFragmentById(R.id.map_pane);
            mapFragment.hideStopDrawingButton();
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_pane)).getMapAsync(this);
        }

        try {
            // Failures while clearing the previous state are ignored so start-up continues.
            clearAll();
        } catch (Exception ex) {
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long savedMapId = prefs.getLong("current_map_id", -1L);
        mapData = new ProjectInfo();
        mapData.mapId = savedMapId;
        // -1 means no saved project id, so the project state starts fresh.
        if (savedMapId == -1L) {
            resetProjectState();
        }

        try {
            billingLifecycle = ((App) getApplication()).getBillingLifecycle();
            // Observing the lifecycle ties the billing client to this activity's start and stop.
            getLifecycle().addObserver(billingLifecycle);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public final void optimizeRoute(boolean withLocation) {
        BillingState billing = BillingState.INSTANCE;
        if (billing.subscribed) {
            requestLocationAndRoute(withLocation);
            return;
        }
        if (canUseBatch()) {
            // Blocks only when the count is strictly above geocodeLimit, so exactly geocodeLimit
            // markers can still be routed; checkMarkerLimit uses >= so that adding one more is
            // refused at that count.
            if (!canUseRouting() && markerRepository.getTotalCount() > geocodeLimit) {
                showSettingsFragment();
                return;
            }
            requestLocationAndRoute(withLocation);
        } else if (billing.trialEnabled) {
            int used = PreferenceManager.getDefaultSharedPreferences(this).getInt("route_optymization_count", 0);
            // At 20 or more used runs the markers are saved before the settings screen opens, so
            // the current stops survive leaving the map.
            if (used >= 20) {
                saveMarkers();
                showSettingsFragment();
                return;
            }
            try {
                int remaining = 20
                        - PreferenceManager.getDefaultSharedPreferences(this).getInt("route_optymization_count", 0);
                if (remaining < 0) {
                    remaining = 0;
                }
                // The first few optimizations run without the trial dialog
                boolean freeTier = (20 - remaining) < 5;
                if (freeTier) {
                    requestLocationAndRoute(withLocation);
                    return;
                }
                RouteOptTrialDialog dialog = new RouteOptTrialDialog();
                dialog.trialCount = remaining;
                dialog.listener = new RouteOptTrialListener(this, withLocation);
                TransactionBuilder ft = getSupportFragmentManager().beginTransaction();
                ft.addFragment(0, dialog, dialog.getTag(), 1);
                ft.commit();
            } catch (IllegalStateException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    public final void bounceMarker(Marker m) {
        if (m == null) {
            return;
        }
        final long duration = 1500;
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the UI thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new BounceInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float fraction = (float) elapsed / duration;
                float t = interpolator.getInterpolation(fraction);
                float offset = 1 - t;
                offset = Math.max(offset, 0);
                // The anchor's v goes from 3 down to 1, so the icon starts two heights above its
                // point and drops onto it. BounceInterpolator returns 1 once elapsed reaches 1500
                // ms, which sets offset to 0 and ends the reposting.
                m.setAnchor(0.5f, (offset * 2) + 1);
                if (offset > 0) {
                    // Reposting every 16 ms gives roughly 60 frames per second.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public final void fitMapToMarkers() {
        LatLngBounds bounds = null;
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerRecord record : markerRepository.getMarkers()) {
                if (record.marker != null) {
                    builder.include(record.marker.getPosition());
                }
            }
            // build() throws IllegalStateException when no marker was included; bounds then stays
            // null and the fallback below is skipped.
            bounds = builder.build();
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 20);
            map.moveCamera(update);
            float zoom = map.getCameraPosition().zoom;
            // Bounds around a single point would zoom fully in, so one marker gets a fixed zoom of
            // 14 instead.
            if (markerRepository.getMarkerCount() == 1) {
                map.animateCamera(CameraUpdateFactory.zoomTo(14));
            }
            zoom = map.getCameraPosition().zoom;
        } catch (IllegalStateException ex) {
            // Map not laid out yet: pass the size explicitly
            if (bounds != null) {
                try {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = (int) (309 * getResources().getDisplayMetrics().density + 0.5);
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (width * 0.12));
                    map.moveCamera(update);
                } catch (Exception ignored) {
                }
            }
        }
        updateCountLabel();
    }

    public final void requestLocationAndRoute(boolean withLocation) {
        RouteState model = routeModel;
        // With both start and end points set, no device location is needed, so permission is
        // requested only when either one is missing.
        boolean hasXY = model.startPoint != null && model.endPoint != null;
        if (!hasXY && !MapUtils.hasLocationPermission(this)) {
            PermissionHelper.requestPermission(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The two request codes let the permission result tell whether the current
                    // location was meant to be used.
                    int code = withLocation ? 66 : 67;
                    PermissionRequester.requestPermissions(ShowMapActivity.this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, code);
                }

                @Override
                public void onDenied() {
                    // When permission is denied, the user picks start and end points by hand
                    // instead.
                    ShowMapActivity.openStartEndPicker(ShowMapActivity.this, 22);
                }
            }, true);
            return;
        }

        LocationData location = null;
        if (MapUtils.hasLocationPermission(this)) {
            location = getCurrentLocation();
        }
        // Fallback order: current location, then last known location, then a geocoded address. If
        // the geocoder answers later through the callback, that callback starts the route
        // calculation on its own.
        if (location != null && location.location == null) {
            Geocoder2 geocoder = Geocoder2.INSTANCE;
            location.location = geocoder.getLastKnownLocation();
            if (location.location == null) {
                Address address = geocoder.geocodeLocation(new LocationCallback() {
                    @Override
                    public void onLocation(Location loc) {
                        LocationData data = new LocationData();
                        data.location = new LatLng(loc.getLatitude(), loc.getLongitude());
                        calculateRoute(withLocation, data);
                    }
                });
                if (address != null) {
                    location.location = new LatLng(address.getLatitude(), address.getLongitude());
                }
            }
        }

        model = routeModel;
        boolean canRoute = model.startPoint != null && model.endPoint != null;
        // A route starts only when both start and end are set or a position was found; otherwise
        // this returns without any message.
        if (canRoute || (location != null && location.location != null)) {
            calculateRoute(withLocation, location);
        }
    }

    public final void openUpgrade() {
        Intent intent = new Intent(this, UpgradeActivity.class);
        startActivityForResult(intent, 23);
    }

    public void addMarkersByIds(ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            // Each record is removed from the address list first, then its map marker is updated;
            // every id must resolve to a record.
            int id = ids.get(i).intValue();
            MarkerRecord record = MapMarkerStore.getInstance().getMarkerById(id);
            removeAddress(record);
            updateMarkerOnMap(record.id);
        }
    }

    public final void calculateRoute(boolean withLocation, LocationData location) {
        // Fewer than two stops cannot form a route, so navigation info is shown instead.
        if (routeModel.stopIds.size() >= 2) {
            // Without the current location, constraints are turned off before any calculator runs.
            if (!withLocation && routeModel.useConstraints) {
                routeModel.useConstraints = false;
            }

            boolean hasBatchStops = false;
            RouteState model = routeModel;
            for (int i = 0; i < model.stopIds.size(); i++) {
                int id = model.stopIds.get(i);
                MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
                // A stop of type 1 anywhere forces the optimization task; the loop stops at the
                // first one found. getMarkerById must return a record for every stop id.
                if (marker.type == 1) {
                    hasBatchStops = true;
                    break;
                }
            }

            if (hasBatchStops) {
                RouteOptimizationTask task = new RouteOptimizationTask(this, this, withLocation, location);
                task.calculate(routeModel);
                return;
            }

            boolean hasLockedStops = false;
            for (int i = 0; i < routeModel.stopIds.size(); i++) {
                int id = routeModel.stopIds.get(i);
                MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
                if (marker.constraint.isLocked()) {
                    hasLockedStops = true;
                    break;
                }
            }

            // Only a route with no type 1 and no locked stops goes to the plain fetcher, and
            // constraints are turned off for it.
            if (!hasLockedStops) {
                routeModel.useConstraints = false;
                RouteFetcher fetcher = new RouteFetcher(this, this, withLocation, location);
                fetcher.calculate(routeModel);
            } else {
                RouteOptimizationTask task = new RouteOptimizationTask(this, this, withLocation, location);
                task.calculate(routeModel);
            }
        } else {
            showNavigationInfo();
        }
    }

    public final boolean shouldShowRouteTutorial() {
        boolean show = Preferences.routeTutorialPending;
        // The in-memory flag is cleared on the first call, so the stored preference is read at
        // most once per process. The preference is set to false on the first show, so the tutorial
        // appears only once per install.
        if (show) {
            Preferences.routeTutorialPending = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            show = prefs.getBoolean("20191202_route_tutorial", true);
            if (show) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("20191202_route_tutorial", false);
                editor.commit();
            }
        }
        return show ? true : false;
    }

    public void onRouteError(final String errorMessage, final String errorCode, final int highlightIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Markers are saved before any error dialog, so stop changes made before the
                // failed request are kept.
                saveMarkers();
                if (detailFragment != null) {
                    detailFragment.refreshUi();
                }
                try {
                    if (errorCode != null && errorCode.equals("ZERO_RESULTS")) {
                        if (errorMessage != null) {
                            showMessageDialog(getResources().getString(R.string.Information), errorMessage);
                        } else {
                            showRouteNotFoundDialog();
                        }
                        return;
                    }
                    if (errorCode != null && errorCode.equals("NO_ROUTE")) {
                        // highlightIndex -1 means no single stop is to blame, so a general dialog
                        // is shown.
                        if (highlightIndex != -1) {
                            showRouteNotFoundForStop(highlightIndex);
                        } else {
                            showRouteNotFoundDialog();
                        }
                        return;
                    }
                    // This error is retried once with the plain fetcher and constraints off. It
                    // uses the current position if there is one; otherwise it needs both start and
                    // end points, or it returns without a message.
                    if (errorCode != null && errorCode.equals("SERVER_MSP_TW_ERROR")) {
                        LocationData locationData = getCurrentLocation();
                        if (locationData != null && locationData.location != null) {
                            if (routeModel.stopIds.size() >= 2) {
                                routeModel.useConstraints = false;
                                RouteFetcher fetcher = new RouteFetcher(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                                fetcher.calculate(routeModel);
                            } else {
                                showNavigationInfo();
                            }
                            return;
                        }
                        if (routeModel.startPoint == null || routeModel.endPoint == null) {
                            return;
                        }
                        if (routeModel.stopIds.size() >= 2) {
                            routeModel.useConstraints = false;
                            RouteFetcher fetcher = new RouteFetcher(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                            fetcher.calculate(routeModel);
                        } else {
                            showNavigationInfo();
                        }
                        return;
                    }
                    // A server error is retried with BatchRouteController under the same position
                    // and start/end rules as above.
                    if (errorCode != null && errorCode.equals("SERVER_ERROR")) {
                        LocationData locationData = getCurrentLocation();
                        if (locationData != null && locationData.location != null) {
                            if (routeModel.stopIds.size() >= 2) {
                                BatchRouteController controller = new BatchRouteController(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                                controller.calculate(routeModel);
                            } else {
                                showNavigationInfo();
                            }
                            return;
                        }
                        if (routeModel.startPoint == null || routeModel.endPoint == null) {
                            return;
                        }
                        if (routeModel.stopIds.size() >= 2) {
                            BatchRouteController controller = new BatchRouteController(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                            controller.calculate(routeModel);
                        } else {
                            showNavigationInfo();
                        }
                        return;
                    }
                    if (errorCode != null && errorCode.equals("OVER_DAILY_LIMIT")) {
                        // Fixed numbers in the message tell the daily limit apart from the
                        // per-query limit.
                        showErrorDialog(errorMessage + " (ErrorCode=1091)");
                        return;
                    }
                    if (errorCode != null && errorCode.equals("OVER_QUERY_LIMIT")) {
                        showErrorDialog(errorMessage + " (ErrorCode=1092)");
                        return;
                    }
                } catch (Exception ignored) {
                }
                // Unknown codes, and any exception thrown while handling a known one, end here
                // with the raw code in the message.
                showErrorDialog(errorMessage + " (ErrorCode=" + errorCode + ")");
            }
        });
    }

    public final void updateRouteLine() {
        int colorId = MarkerColorPalette.getColor(polylineColorIndex);
        if (pathPoints.size() > 0) {
            PolylineOptions opts = new PolylineOptions();
            opts.addAll(pathPoints);
            opts.color(colorId);
            // editFigureId -1 means a new figure. With no path points, nothing is created and only
            // the list is reset.
            if (editFigureId == -1) {
                int figureId = IdGenerator.INSTANCE.nextId();
                if (figureTitle == null || figureTitle.isEmpty()) {
                    // Titles count from 1: figure id 0 becomes "Polyline 1".
                    figureTitle = StringUtils.startBuilder("Polyline ").append(figureId + 1).toString();
                }
                if (figureDescription == null || figureDescription.isEmpty()) {
                    // Empty or null description and file name are stored as "", so the record
                    // never holds null for them.
                    figureDescription = "";
                }
                if (currentFileName == null || currentFileName.isEmpty()) {
                    currentFileName = "";
                }
                FigureRecord record = new FigureRecord(figureId, 1, pathPoints, colorId, figureTitle, figureDescription, currentFileName);
                record.polyline = map.addPolyline(opts);
                markerRepository.saveFigure(this, mapData.mapId, record);
            }
        }
        if (editFigureId != -1) {
            RouteItem item = markerRepository.findById(editFigureId);
            if (item instanceof FigureRecord) {
                FigureRecord record = (FigureRecord) item;
                if (record.points != null && record.points.size() > 0) {
                    PolylineOptions opts = new PolylineOptions();
                    opts.addAll(record.points);
                    opts.color(MarkerColorPalette.getColor(polylineColorIndex));
                    // The old polyline is removed before the new one is added, so the map never
                    // shows both. The edit path draws the record's stored points, not pathPoints.
                    if (record.polyline != null) {
                        record.polyline.remove();
                    }
                    record.updateStyle(colorId, figureTitle, figureDescription, currentFileName);
                    record.polyline = map.addPolyline(opts);
                }
            }
        }
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
    }

    /**
     * Returns true and opens settings when another marker would exceed the limit for users without
     * routing access.
     */
    public final boolean checkMarkerLimit() {
        if (!canUseRouting() && markerRepository.getTotalCount() >= geocodeLimit) {
            showSettingsFragment();
            return true;
        }
        return false;
    }
}
