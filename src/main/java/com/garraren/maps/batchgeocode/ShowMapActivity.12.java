package com.garraren.maps.batchgeocode;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import app.core.ActivityHelper;
import app.core.AddressAdapter;
import app.core.BaseActivity;
import app.core.BaseHolder;
import app.core.BillingState;
import app.core.DirectionsPresenter;
import core.DrawerHelper;
import app.core.FormatUtils;
import core.GeocodeProgress;
import app.core.HostActivityRef;
import core.IconFactory;
import core.IconGridAdapter;
import app.core.IdGenerator;
import app.core.MapMarkerStore;
import app.core.MapSession;
import app.core.MapShape;
import app.core.MapUtils;
import app.core.MarkerDatabaseHelper;
import core.MarkerFinder;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;
import core.PermissionCallback;
import app.core.PermissionHelper;
import app.core.PlanStore;
import app.core.PoiMeta;
import app.core.ProjectInfo;
import app.core.RouteCalculator;
import app.core.RoutePlanState;
import app.core.RouteState;
import app.core.RouteSummaryDialog;
import app.core.RouteViewFragment;
import java.io.IOException;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import app.core.ua;

public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener,
        AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {

    public static final LatLng defaultLatLng;
    public static final String ASSET_VERSION_KEY;
    /**
     * Static, so one limit is shared by every instance. GeocodeTask compares it with stored
     * markers plus this run's results when routing is not available.
     */
    public static int geocodeLimit;
    public Object lock = new Object();
    public boolean addPlaceTextChanged;
    public Circle accuracyCircle = null;
    public EditText searchField;
    public AutoCompleteTextView addressInput;
    public LinearLayout rightPanel;
    public LinearLayout bottomPanel;
    public RouteViewFragment detailFragment;
    public ProjectInfo mapData = new ProjectInfo();
    public RouteState routeModel = new RouteState();
    public MapMarkerStore markerRepository;
    public ActivityHelper actionBar;
    public Marker startMarker;
    public Marker selectedMarker;
    public Polyline routeLine;
    public TextView statusText;
    public DrawerHelper drawerHelper;
    public ImageButton centerPinButton;
    public ImageView iconView;
    public Intent pendingIntent;
    public IconGridAdapter iconGridAdapter;
    public int routeOptimizationCount;
    public BillingClientLifecycle billingLifecycle;
    public MapSession reviewManager;
    public Handler uiHandler;
    public String figureTitle;
    public String currentTitle;

    public static HashMap<Integer, List<MapShape>> markerGroups;
    public LabelMode labelMode;

    public IconFactory labelBitmapFactory;
    public IconFactory endIcon;
    public int pendingCount2;

    public GoogleMap map;

    public Stack<BaseHolder> undoStack;

    public void applyOptimizedRoute(RoutePlanState response) {
        // Count a use only for free accounts
        if (!BillingState.INSTANCE.premium) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            int count = settings.getInt("route_optymization_count", 0);
            // The counter stops at 20, so this path never stores a value above 20. commit writes
            // synchronously.
            if (count < 20) {
                SharedPreferences.Editor edit = settings.edit();
                edit.putInt("route_optymization_count", count + 1);
                edit.commit();
            }
        }

        // Update the UI on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowMapActivity showMapActivity = ShowMapActivity.this;
                RoutePlanState routePlanState = response;
                showMapActivity.routeModel.applyResponse(routePlanState);
                int i2 = 0;
                for (int i3 = 0; i3 < showMapActivity.routeModel.waypointIds.size(); i3++) {
                    MarkerRecord markerRecord = MarkerFinder.findMarker(showMapActivity.routeModel.waypointIds.get(i3).intValue(), showMapActivity.markerRepository);
                    // Stops at the first record whose sortKey is -3. That stop and every later
                    // waypoint keep their old timing, and i2 stops advancing.
                    if (markerRecord.timing.sortKey == -3) {
                        break;
                    }
                    // altIds and previewIds are read by leg index i2, not by waypoint index. A
                    // list that is too short gives 0.
                    int intValue = showMapActivity.routeModel.altIds.size() > i2 ? showMapActivity.routeModel.altIds.get(i2).intValue() : 0;
                    int intValue2 = showMapActivity.routeModel.previewIds.size() > i2 ? showMapActivity.routeModel.previewIds.get(i2).intValue() : 0;
                    SortedMap<Currency, Locale> sortedMap = FormatUtils.currencyLocales;
                    // Anything between zero and a minute counts as one minute
                    int minutes = (intValue2 > 0 && intValue2 < 60) ? 1 : (int) TimeUnit.MINUTES.toMinutes((int) Math.round(intValue2 / 60.0d));
                    PoiMeta poiMeta = markerRecord.timing;
                    poiMeta.travelMinutes = intValue;
                    poiMeta.durationMinutes = minutes;
                    i2++;
                }
                // After the loop, i2 points one past the last processed leg, so the trailing entry
                // of altIds and previewIds goes to skippedCount and retryCount. If either list is
                // too short, the value is 0.
                int intValue3 = showMapActivity.routeModel.altIds.size() > i2 ? showMapActivity.routeModel.altIds.get(i2).intValue() : 0;
                int intValue4 = showMapActivity.routeModel.previewIds.size() > i2 ? showMapActivity.routeModel.previewIds.get(i2).intValue() : 0;
                // This rounds up, unlike the per-stop values above, so 61 seconds gives 2 minutes
                // and 0 seconds stays 0.
                int minutes2 = (int) TimeUnit.MINUTES.toMinutes((int) Math.ceil(intValue4 / 60.0d));
                RouteState routeState = showMapActivity.routeModel;
                routeState.skippedCount = intValue3;
                routeState.retryCount = minutes2;
                showMapActivity.recalculateTimes();
                showMapActivity.redrawRoute(true);
                showMapActivity.resetRouteState();
                showMapActivity.saveMarkers();
                RouteViewFragment routeViewFragment = showMapActivity.detailFragment;
                if (routeViewFragment != null) {
                    routeViewFragment.refreshUi();
                    RouteViewFragment routeViewFragment2 = showMapActivity.detailFragment;
                    // optimized is static, so clearing it affects every RouteViewFragment.
                    // setVisibility(8) is View.GONE.
                    RouteViewFragment.optimized = false;
                    routeViewFragment2.optimizeIndicator.setVisibility(8);
                    // Any failure while expanding the first unvisited stop is ignored, and the
                    // route stays applied.
                    try {
                        if (showMapActivity.routeModel.waypointIds.size() > 0) {
                            // Expand the first stop that has not been visited yet
                            int i4 = -1;
                            int i5 = 0;
                            while (true) {
                                if (i5 >= showMapActivity.routeModel.waypointIds.size()) {
                                    break;
                                }
                                int intValue5 = showMapActivity.routeModel.waypointIds.get(i5).intValue();
                                MarkerRecord markerById = MapMarkerStore.getInstance().getMarkerById(intValue5);
                                if (markerById != null && markerById.timing != null & !markerById.timing.visited) {
                                    i4 = intValue5;
                                    break;
                                }
                                i5++;
                            }
                            if (i4 != -1) {
                                showMapActivity.detailFragment.expandGroup(i4);
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
                try {
                    // A dropped IllegalStateException skips only the summary dialog. The list
                    // reset below still runs.
                    Fragment fragment = new RouteSummaryDialog(routePlanState);
                    ua transaction = showMapActivity.getSupportFragmentManager().a();
                    transaction.g(0, fragment, fragment.getTag(), 1);
                    transaction.d();
                } catch (IllegalStateException e3) {
                }
                try {
                    ((AddressListFragment) showMapActivity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
                } catch (Exception e4) {
                }
            }
        });
    }

    public final void saveMarkers() {
        // Pending changes are merged before the markers are redrawn and saved, so the map and the
        // stored rows see the same waypoint list.
        routeModel.mergePending();

        for (int i = 0; i < routeModel.waypointIds.size(); i++)
            updateMarkerOnMap(routeModel.waypointIds.get(i));

        long pid = mapData.projectId;

        PlanStore.saveRoute(this, pid, routeModel);

        // All markers are written in one transaction, so either every row of this save lands or
        // none does.
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(this).getWritableDatabase();
        db.beginTransaction();
        try {
            for (MarkerRecord m : MapMarkerStore.getInstance().getMarkers()) {

                ContentValues v = PlanStore.markerValues(pid, m);


                // The returned id is written back into the record, so the next save passes it
                // again for the same marker.
                m.dbId = PlanStore.upsertRow("Marker", m.dbId, db, v);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Rethrown after reporting. endTransaction without setTransactionSuccessful rolls back
            // every marker row of this save. The route written by PlanStore.saveRoute runs before
            // and outside this transaction.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public final void clearAll() {
        currentTitle = null;
        invalidateOptionsMenu();
        labelBitmapFactory = new IconFactory(this);
        endIcon = new IconFactory(this);
        // Ids restart from zero, so this must run before any marker is created for the new
        // project.
        IdGenerator.INSTANCE.setCounter(0);
        mapData.projectId = -1;
        mapData.parentId = -1;
        mapData.name = "";
        mapData.description = "";
        mapData.archived = false;
        routeModel.reset();

        if (startMarker != null) startMarker.remove();
        if (selectedMarker != null) selectedMarker.remove();
        if (detailFragment != null) {
            // Route state is reset while the detail fragment still exists, before it is hidden.
            resetRouteState();
            hideDetailFragment();
        }

        if (routeLine != null) routeLine.remove();
        clearRoutePolylines();
        routeLine = null;

        MapMarkerStore store = markerRepository;
        // The marker lists are cleared under the store's own lock, the same object used as a
        // monitor elsewhere for this store.
        synchronized (store) {
            store.markerList.clear();
            store.markerMap.clear();
            store.groupMap.clear();
        }

        if (map != null) {
            // GoogleMap.clear removes every marker, polyline and circle still drawn, not just the
            // ones tracked in fields here.
            map.clear();
        }

        MarkerGroupRegistry.INSTANCE.createDefaultGroups();

        updateCountLabel();

        AddressListFragment listFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        synchronized (listFragment) {
            listFragment.getListView().clearChoices();
            listFragment.clearHeaderFilter();

            AddressAdapter ad = listFragment.adapter;
            if (ad != null) {
                ad.clear();
                listFragment.adapter.notifyDataSetChanged();
            }
        }

        // undoStack and the static markerGroups are emptied so nothing from the previous project
        // can be restored.
        undoStack.clear();
        markerGroups.clear();

        RouteViewFragment.optimized = false;
        invalidateOptionsMenu();
    }

    public final void ensureLocationThen(boolean search) {
        if (!MapUtils.hasLocationPermission(this)) {
            // Without the permission, the search does not open on grant. It opens only on denial,
            // and a grant calls checkLocationPermission instead.
            PermissionHelper.request(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    checkLocationPermission();
                }

                @Override
                public void onDenied() {
                    // Continue without the permission
                    if (search)
                        openSearch(true);
                    else
                        openSearch(false);
                }
            }, true);
        } else {
            if (search)
                openSearch(true);
            else
                openSearch(false);
        }
    }

    public final void updateCountLabel() {
        markerRepository.getTotalCount();
        int selCount = routeModel.waypointIds.size();

        if (selCount > 0) {
            // Counts of 100 and more show as "99+".
            if (selCount > 99) {
                String limit = String.valueOf(99);
                statusText.setText(String.valueOf(limit) + "+");
            } else {
                statusText.setText(String.valueOf(selCount));
            }
        } else {
            statusText.setText(String.valueOf(0));
        }
    }

    public class DraftMapFields {
        public String name = null;
        public String address = null;
        public boolean forceRefresh;
    }

    public class GeocodeTask extends AsyncTask<SparseArray<String>, Void, SparseArray<Address>> {

        public Context context;
        public String errorMessage = null;

        public GeocodeTask(Context context) {
            this.context = context;
        }

        @Override
        public SparseArray<Address> doInBackground(SparseArray<String>... params) {
            SparseArray<String> addressData = params[0];
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            SparseArray<Address> geocodedAddresses = new SparseArray<>(addressData.size());
            // Reset on each run so an old error does not block new results.
            errorMessage = null;
            try {
                for (int i = 0; i < addressData.size(); i++) {
                    int size = geocodedAddresses.size();
                    // Free accounts may only geocode up to the limit
                    final boolean geocodeLimitExceeded = !canUseRouting() && markerRepository.getTotalCount() + size >= geocodeLimit;
                    if (geocodeLimitExceeded) {
                        showSettingsFragment();
                        break;
                    }
                    int key = addressData.keyAt(i);
                    String address = addressData.get(key);
                    List<Address> results = geocoder.getFromLocationName(address, 1);

                    if (results.size() > 0) {
                        // Results keep the input keys, so each address maps back to its entry.
                        // Addresses with no match are simply absent.
                        geocodedAddresses.append(key, results.get(0));
                    }
                    // i + 1 is the 1-based number of addresses processed so far, including ones
                    // without a match.
                    GeocodeProgress progress = new GeocodeProgress(this, i + 1, address, results.size() > 0);
                    runOnUiThread(progress);
                    // Cancellation is checked only after the current address is stored, so a
                    // cancelled run still hands its partial results to onCancelled.
                    if (isCancelled()) break;
                    try {
                        // Waits 200 ms between lookups. An interrupt only shortens the wait and
                        // does not stop the loop.
                        Thread.sleep(200);
                    } catch (InterruptedException ignore) {
                    }
                }
            } catch (IOException e) {
                errorMessage = "Error: please try again later!";
            }

            return geocodedAddresses;
        }

        @Override
        public void onPostExecute(SparseArray<Address> addresses) {
            if (errorMessage == null) {
                geocodeAddresses(addresses);
            } else {
                showGeocoderError(errorMessage);
            }
        }

        @Override
        public void onCancelled(SparseArray<Address> result) {
            if (errorMessage == null) {
                geocodeAddresses(result);
            } else {
                showGeocoderError(errorMessage);
            }
        }
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (drawerHelper.opened && !drawerHelper.isAnimating()) {
                // nothing to adjust
            }
        }
    }

    public class NavigationItem extends DrawerHelper.Item {

    }

    public enum LabelMode {
        PIN, NAME
    }

    public enum ExportFormat {
        GPX, KML, XLS
    }
}
