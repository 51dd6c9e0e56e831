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
import android.widget.AbsListView;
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
import androidx.appcompat.app.ActionBar;
import app.core.RouteSummary;
import app.core.BaseActivity;
import app.core.BaseHolder;
import app.core.BatchCompleteRunnable;
import app.core.BatchItemRunnable;
import app.core.BillingState;
import app.core.DirectionsPresenter;
import app.core.GeocodeResult;
import app.core.Geocoder2;
import app.core.HostActivityRef;
import app.core.IconGridAdapter;
import app.core.IdGenerator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.MapEventLogger;
import app.core.MapSession;
import app.core.MapShape;
import app.core.MapUtils;
import app.core.MarkerGroupRegistry;
import com.google.maps.android.ui.IconGenerator;
import app.core.MarkerRecord;
import app.core.PackedString;
import app.core.PlanStore;
import app.core.Preferences;
import app.core.ProjectInfo;
import app.core.ResultListener;
import app.core.ResultReceiverAdapter;
import app.core.ReviewInfo;
import app.core.RouteCalculator;
import app.core.RouteState;
import app.core.MapMarkerStore;
import app.core.RouteViewFragment;
import app.core.ShowMarkerRunnable;
import app.core.ShowResultRunnable;
import app.core.PoiMeta;
import app.core.StringUtils;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;
import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;
import com.garraren.maps.batchgeocode.mymaps.MapListActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import app.core.FigureRecord;
import app.core.MapItem;
import app.core.MapOverlay;
import app.core.PrepareMarkerTask;
import app.core.RatingPrompt;
import app.core.SerializableHolder;
import androidx.fragment.app.FragmentTransaction;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.graphics.Color;
import android.provider.OpenableColumns;
import java.io.ByteArrayOutputStream;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import app.core.ScheduleEntry;
import app.core.DatedCounter;
import app.core.ItemState;
import app.core.RouteStopData;
import app.core.EventItem;
import app.core.FormatUtils;
import app.core.TaskItem;
import app.core.MarkerDatabaseHelper;
import org.simpleframework.xml.core.Persister;
import android.location.Location;
import android.os.Build;
import android.util.TypedValue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.views.CustomImageView;
import app.core.GpxWriter;
import app.core.MarkerUiRunnable;
import app.core.GeocodeResultsRunnable;
import app.core.LocationData;
import app.core.KmlConverter;
import app.core.RouteExporter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.LocationManager;
import android.text.InputType;
import android.text.TextUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.getkeepsafe.taptargetview.TapTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.gson.Gson;
import java.util.LinkedHashSet;
import app.core.MapDialogClickListener;
import app.core.AddMarkerClickListener;
import app.core.LastLocationListener;
import app.core.ReviewRequestRunnable;
import app.core.AskForRatingFragment;
import app.core.ReviewService;
import app.core.RouteSettings;
import app.core.LocationPermissionNextListener;
import app.core.UpgradeDialogFragment;
import app.core.StopsImportRunnable;
import app.core.LocationUpdateListener;
import app.core.ReviewExecutors;
import app.core.ReviewFlowListener;
import app.core.CompleteListenerEntry;
import app.core.ReviewTaskSource;
import app.core.MapEvent;
import android.content.ContentValues;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.Spinner;
import androidx.core.content.FileProvider;
import com.calnetro.simpleKML.Serializer;
import com.calnetro.simpleKML.model.Coordinate;
import com.calnetro.simpleKML.model.Kml;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.garraren.maps.batchgeocode.export.XFigure;
import com.garraren.maps.batchgeocode.export.XGroup;
import app.core.GroupAdapter;
import app.core.GroupView;
import app.core.KmlImporter;
import app.core.TouchHelper;
import app.core.RouteImportRunnable;
import app.core.RouteImportHelper;
import app.core.PlacemarkRecord;
import app.core.ShowMapListener;
import app.core.SpinnerIconAdapter;
import app.core.PackageVerifier;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.maps.model.CircleOptions;
import app.core.ActivityHolder;
import app.core.CameraRefreshRunnable;
import app.core.DialogDismissRunnable;
import app.core.ExportState;
import app.core.GeoPoint;
import app.core.FormatUtils;
import app.core.MapPaneButtonListener;
import app.core.OptimizeConfirmListener;
import app.core.SearchMode;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.WindowManager;
import android.widget.RadioButton;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import app.core.MarkerUpdateTask;
import androidx.core.internal.view.SupportMenu;
import app.core.MapTypeClickListener;
import app.core.MarkerColorPalette;
import app.core.NavDoneReceiver;
import androidx.appcompat.view.menu.MenuBuilder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import com.garraren.maps.batchgeocode.print.PdfGeneratorActivity;
import app.core.AddPlaceConfirmListener;
import app.core.AddressTextWatcher;
import app.core.AddressSearchTouchListener;
import app.core.AutoCompleteTextWatcher;
import app.core.MapActivityBinding;
import app.core.GroupBinder;
import app.core.ListDismissListener;
import app.core.GroupClickListener;
import app.core.SearchSuggestionAdapter;
import app.core.DirectionsConfirmListener;
import app.core.DismissClickListener;
import app.core.ItemClickListener;
import app.core.DownloadClickListener;
import app.core.UpdateMapClickListener;
import app.core.AllSelectedClickListener;
import app.core.NoOpClickListener;
import app.core.ResetSelectionListener;
import app.core.NoOpClickListener2;
import app.core.ExportMapClickListener;
import android.os.Looper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.core.BooleanTaskListener;
import app.core.BottomSheetNavDialog;
import app.core.CancelMapListener;
import app.core.ClearTextListener;
import app.core.CreateMapListener;
import app.core.DialogButtonListener;
import app.core.DialogCallback;
import app.core.LocationSettingsAction;
import app.core.MarkerRenderer;
import app.core.MenuController;
import androidx.lifecycle.Observer;
import app.core.PermissionHelper;
import app.core.RationaleDialog;
import app.core.SearchController;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import com.google.android.gms.maps.MapFragment;
import com.google.android.libraries.places.api.Places;
import com.garraren.maps.batchgeocode.intro.AppIntro3;
import app.core.BatchRouteController;
import app.core.EditMarkerClickListener;
import app.core.LocationCallback;
import app.core.MapClickListener;
import app.core.MarkerHue;
import app.core.MenuClickListener;
import app.core.PermissionCallback;
import app.core.PlayPauseClickListener;
import app.core.RouteClickListener;
import app.core.RouteFetcher;
import app.core.MapItem;
import app.core.RouteOptTrialDialog;
import app.core.RouteOptTrialListener;
import app.core.RouteOptimizationTask;
import app.core.SearchClickListener;
import app.core.SearchFocusListener;
import app.core.ShapeDrawer;
import app.core.SpeakClickListener;
import app.core.AddressAdapter;
import core.GeocodeProgress;
import app.core.RoutePlanState;
import app.core.RouteSummaryDialog;
import java.util.concurrent.TimeUnit;

/**
 * Map screen for one plan. Stops live in markerRepository and route order in
 * routeModel.waypointIds. The static helpers take the activity as an explicit argument.
 * <p>
 * Map screen that shows route stops as markers and polylines, geocodes addresses, saves and
 * exports the route plan, and hands navigation data to NavigationService.
 * <p>
 * Main map screen. It handles the options menu, marker and map events, directions and route
 * callbacks, and keeps the open map's data and undo history.
 * <p>
 * Main map screen: it hosts the map, the address list, drawing, and route calculation, and
 * receives route errors from the calculators.
 */
public class ShowMapActivity extends BaseActivity implements GroupView, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {

    /**
     * Labelling modes for map markers.
     * PIN draws an icon with the description as snippet. NAME draws the title as a text label
     * anchored at its bottom centre.
     */
    public enum LabelMode {
        /**
         * Chosen in onCreate from the KEY_MARKER_TYPE preference: 0 gives PIN and any other value
         * NAME. updateMarkerOnMap builds each marker's bitmap according to this mode.
         */
        PIN,
        NAME
    }

    public class LabelState {
        public boolean pending;
        public String title = null;
        public String snippet = null;
    }

    /**
     * Settings handed to the geocoding task.
     * geocodeState.address, when set, replaces the geocoded lines as the name of a newly created
     * marker.
     */
    public class DraftMapFields {
        public boolean forceRefresh;
        public String name = null;
        public String address = null;
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public GlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            // Both pane states currently need no extra handling after a layout pass.
            SlidingPaneLayoutEx pane = ShowMapActivity.this.drawerHelper;
            if (pane.isSlideable() && !pane.isOpen()) {
                Objects.requireNonNull(ShowMapActivity.this);
            } else {
                Objects.requireNonNull(ShowMapActivity.this);
            }
        }
    }

    /**
     * Picked in showExportDialog by list position (0 Excel, 1 GPX, 2 KML); exportFile uses it to
     * choose the writer and the file name gets the matching extension.
     */
    public enum ExportFormat {
        GPX,
        KML,
        XLS
    }

	public class ItemMoveCallback extends TouchHelper.ItemCallback {
		public ItemMoveCallback() {}
	}

    /**
     * Installed in onCreate as the sliding pane's slide listener; it adds nothing to the base
     * listener's callbacks.
     */
    public class NavigationItem extends SlidingPaneLayoutEx.SimplePanelSlideListener
    {
    }

	/**
	 * The marker editor's link back to this screen.
	 */
	public class MapMarkerEditListener implements MarkerEditDialog.MarkerEditListener
	{
		/**
		 * MarkerEditDialog gets this listener in showMarkerEditDialog and uses it to reach the
		 * activity that opened it.
		 */
		public ShowMapActivity getActivity()
		{
			return ShowMapActivity.this;
		}
	}


    /**
     * Geocodes a keyed batch of address strings off the main thread with the platform Geocoder,
     * one request per address and a 200 ms pause between requests, and posts a GeocodeProgress to
     * the UI thread after each one. When the progress dialog is cancelled, onCancelled handles the
     * partial results just as onPostExecute handles a full run. An IOException ends the loop and
     * shows an error dialog in place of any results gathered.
     */
    public class GeocodeTask extends AsyncTask<SparseArray<String>, Void, SparseArray<Address>> {

        /**
         * Context handed to the platform Geocoder; geocodeAddresses passes the activity itself.
         */
        public Context context;
        /**
         * Set only when the Geocoder throws an IOException. Both completion callbacks test it
         * first, so once it is set the addresses already resolved are not turned into markers.
         */
        public String errorMessage = null;

        public GeocodeTask(Context context) {
            this.context = context;
        }

        @Override
        public SparseArray<Address> doInBackground(SparseArray<String>... params) {
            // Only the first argument is read. Its keys are the ids the caller chose for each
            // address; for a dataset import these are the marker ids generated in onActivityResult
            // for request 24, so each result can be matched back to its row.
            SparseArray<String> addressData = params[0];
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Capacity equals the input size, since each input key yields at most one entry.
            SparseArray<Address> geocodedAddresses = new SparseArray<>(addressData.size());
            // Cleared on each run so a previous failure doesn't block the results of this one.
            errorMessage = null;
            try {
                for (int i = 0; i < addressData.size(); i++) {
                    // size counts the entries already appended in this batch, including null
                    // entries for unmatched import rows, so the limit test counts every address
                    // handled so far. Example: with geocodeLimit 10, 8 stored markers and 2
                    // entries so far, 8 + 2 >= 10 stops the loop before the third address.
                    int size = geocodedAddresses.size();
                    // Free accounts may only geocode up to the limit
                    final boolean geocodeLimitExceeded = !canUseRouting() && markerRepository.getTotalCount() + size >= geocodeLimit;
                    // Breaking here keeps the partial results; onPostExecute still turns them into
                    // markers.
                    if (geocodeLimitExceeded) {
                        showBuyOffer();
                        break;
                    }
                    int key = addressData.keyAt(i);
                    String address = addressData.get(key);
                    // Asks for at most one match per address string, and the first match is the
                    // one kept.
                    List<Address> results = geocoder.getFromLocationName(address, 1);

                    if (results.size() > 0) {
                        // Results keep the input keys, so each address maps back to its entry.
                        // An import's rows with no match are kept as null, for the "not geocoded"
                        // list; a search with no match stays absent.
                        geocodedAddresses.append(key, results.get(0));
                    } else if (geocodeState.name == null) {
                        geocodedAddresses.append(key, null);
                    }
                    // Progress is counted by input position (i + 1), not by successes, which
                    // matches the dialog maximum set to addresses.size() in geocodeAddresses.
                    GeocodeProgress progress = new GeocodeProgress(this, i + 1, address, results.size() > 0);
                    runOnUiThread(progress);
                    // Cancellation is checked after the current address has been recorded, so
                    // cancel(false) ends the loop at the next address and every finished entry
                    // survives.
                    if (isCancelled()) break;
                    try {
                        // Pause between requests: 50 addresses take at least 10 seconds beyond the
                        // lookups themselves. An interrupt only shortens one pause.
                        Thread.sleep(200);
                    } catch (InterruptedException ignore) {
                    }
                }
            } catch (IOException e) {
                // The message supersedes the results: the partial array is still returned, but the
                // completion callbacks show this text and ignore it.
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

    /**
     * Fallback for geocodeLimit when the MMT preference is unset (10); onCreate also writes it
     * back as the stored value.
     */
    public static int defaultLimit;
    public static int defaultStep;
    /** BatchRouteController asks for a route with up to 25 points at a time. */
    public static final int MAX_WAYPOINTS = 25;
    /**
     * Route segments per POI id.
     * This map is static, so it is shared by every instance and survives activity recreation while
     * the process lives.
     * Static, so these groups are shared by every instance and passed to saveRoutePlan.
     * Static, so it is shared by every instance of this activity and keyed by an Integer.
     */
    public static HashMap<Integer, List<MapShape>> markerGroups;
    /**
     * 1.609344 when distances are shown in miles, 1.0 for kilometres. It is set from the stored
     * distanceType in initializeActivity, from the country code in saveDistanceUnitFromAddress and
     * from the settings screen on request 1.
     */
    public static float distanceUnitFactor;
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
    /**
     * Progress dialog shared by geocoding, file import and stop import; each flow replaces it, and
     * the geocoding thread dismisses whichever dialog is stored when it finishes.
     */
    public ProgressDialog progressDialog;
    public GoogleMap map;
    public String lastQuery;
    public String lastAddressText;
    public String lastNoteText;
    public MapShape primaryShape;
    public int pendingCount;
    public MapShape secondaryShape;
    public int pendingCount2;
    /**
     * End-of-route pin drawn by showMarker; each call removes the previous pin before adding the
     * new one.
     */
    public Marker selectedMarker;
    public Marker currentMarker;
    public SlidingPaneLayoutEx drawerHelper;
    public ActionBar activityHelper;
    public ImageButton menuButton;
    public boolean routeVisible;
    public BottomAppBar bottomAppBar;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public IconGenerator markerIconFactory;
    public RadioGroup travelModeGroup;
    public RadioGroup unitGroup;
    public Polyline routePolyline;
    public CheckBox optimizeCheckBox;
    /**
     * Set nowhere in this class.
     */
    public boolean loading;
    public BillingClientLifecycle iab;
    /**
     * Accuracy circle drawn when the distance unit changes on request 1; markers inside it get
     * flag bit 1.
     */
    public Circle accuracyCircle = null;
    /**
     * The open plan. id -1 means no stored project; clearAll resets it and loadPlan fills it from
     * the project row.
     */
    public ProjectInfo mapData = new ProjectInfo();
    /**
     * Route order, start and end places, pending stops and the last calculation's geometry. The
     * address list fragment gets this object in onCreate and the route sheet receives its
     * waypointIds list, so changes here are seen by both.
     */
    public RouteState routeModel = new RouteState();
    /**
     * Held while onMapReady loads the plan and while onNewIntent handles incoming data, so the two
     * don't run at the same time.
     */
    public Object lock = new Object();
    /**
     * Set to the MapMarkerStore singleton in initializeActivity and null before that;
     * MapMarkerStore.getInstance() used elsewhere returns the same store.
     */
    public MapMarkerStore markerRepository;
    public RouteSummary routeSummary;
	/**
	 * mapType holds a GoogleMap.MAP_TYPE constant taken from the mapType preference. maxRouteStops
	 * starts at 2 in onCreate and each directions request from a free account decrements it, so
	 * the third request gets the route-not-found dialog instead (2 becomes 1, then 0, then -1).
	 */
	public int 				mapType, maxRouteStops;
    /**
     * Stop id kept across the overlay permission screen: navigateTo stores it and request 29
     * passes it to startNavigation when the user returns.
     */
    public int selectedIndex;
    public boolean markersLoaded;
    public String selectedIcon;
    public boolean selectionMode;
    public boolean editMode;
    /**
     * -1 before add-location mode, 0 when that mode starts (request 15) and Integer.MAX_VALUE once
     * hideMapPaneViews leaves it.
     */
    public int addressIndex;
    public AutoCompleteTextView addressInput;
    public EditText addressEditText;
    public CheckBox addToRouteCheckbox;
    /**
     * Settings of the current geocoding run, replaced by each call to geocodeAddresses; null
     * before the first run, and the result thread reads its address when naming a new marker.
     */
    public DraftMapFields geocodeState;
    public LatLng mapCenter;
    public boolean hasUri;
    public Uri pendingUri;
    /**
     * Rows of the last dataset import (request 24). indices holds the generated marker id of each
     * row and polylines the row's address text; names, addresses, instructions and maneuvers give
     * the group label, title, description and short info, and distances and durations the latitude
     * and longitude used when rows arrive already located.
     */
    public RouteSummary addressData;
    public LabelState labelState;
    /**
     * Undo history. A VariantHolder entry is a deleted marker and a plain BaseHolder a position
     * saved before a drag; the undo menu item pops one entry and is visible only while the stack
     * has entries.
     */
    public Stack<BaseHolder> undoStack;
    public EditText nameInput2;
    public EditText descrInput;
    public EditText addrInput2;
    public GridView iconGrid;
    public IconGridAdapter iconGridAdapter;
    public Dialog dialog;
    public ArrayList<LatLng> latLngArray;
    public boolean longClickFired;
    /**
     * Route sheet, created on first use by showBottomSheet and null until then; several methods
     * refresh the route view only when it exists.
     */
    public RouteViewFragment detailFragment;
    /**
     * Leg polylines drawn by drawRoutes, one per route stop with geometry, in waypoint order;
     * clearRoutePolylines removes them from the map.
     */
    public ArrayList<Polyline> polylines;
    public int pageSize;
    /**
     * Marker labelling mode; see LabelMode.
     */
    public LabelMode labelMode;

    public static final LatLng defaultLatLng;
    public static float zoomPrimary;
    public static int modeIndex;
    public static float zoomSecondary;
    public static String TAG_PRIMARY;
    public static String TAG_SECONDARY;

    public MapSession mapSession;
    public boolean navigationServiceBound;
    /**
     * Created when add-location mode starts (request 15); hideMapPaneViews clears its queued
     * callbacks to stop the camera-refresh loop.
     */
    public Handler uiHandler;
    /**
     * Last title entered in the figure dialog. updateRouteLine uses it as a new polyline's name
     * and falls back to "Polyline <id+1>" when it is empty.
     */
    public String figureTitle;
    public String figureDescription;
    public String figureShortInfo;
    public IconGenerator pinBitmapFactory;
    public int figureIconIndex;
    /**
     * Renders marker names in NAME mode; clearAll creates a fresh generator for each plan.
     */
    public IconGenerator labelBitmapFactory;
    /**
     * Id of the figure open in showFigureEditDialog; updateFigureState reads it to find the figure
     * to redraw.
     */
    public int activeMarkerIndex;
    public ImageButton actionButton;
    public ImageView toolbarIcon;
	public ImageView 			locationIcon, iconView;
    public MapOverlay mapOverlay;
	/**
	 * dialogShowing is true while the my-location button follows the device: enableLocationFollow
	 * sets it, and resetLocationButton and gesture-started camera moves clear it.
	 * hasUnsavedChanges decides in onMarkerClick whether a tap toggles the stop's place in the
	 * route.
	 */
	public boolean 			hasUnsavedChanges, dialogShowing;
    public int stateIndex;
    public boolean mapLoaded;
    public boolean listLoaded;
    public EditText titleInput;

    public EditText nameInput, addressInput2;
    public EditText descriptionEditText;
    public GridView gridView;
    public Dialog figureDialog;
    /**
     * True while the centred pin for placing a location is shown; back press, any menu action and
     * long presses check it.
     */
    public boolean addLocationMode;

    public static int selectedMode;

    public static String ASSET_VERSION_KEY;

    public static String EXTRA_ACTION;

    public LinearLayout leftPanel, rightPanel, bottomPanel;

    public TextView countLabel;

    /**
     * Short info given to a newly drawn polyline, empty when unset.
     */
    public String currentFileName;

    public int currentIndex;

    public RadioGroup mapTypeGroup;

    /**
     * Single red polyline drawn by redrawRoute from routePointsByIndex while the route isn't
     * finished; removed before each redraw.
     */
    public Polyline routeLine;

    public BillingClientLifecycle billingLifecycle;

    /**
     * Database helper from onCreate; loadPlan reads every table through it and onBackPressed
     * closes it when the app exits.
     */
    public MarkerDatabaseHelper dbHelper;

    /**
     * Plan name shown bold in the title menu item; onPrepareOptionsMenu sets it to null when it is
     * empty and shows "-" instead.
     */
    public String mapTitle;

    /**
     * Intent that started NavigationService; onBackPressed stops the service with it on exit.
     */
    public Intent pendingIntent;
    /**
     * Item cap for accounts without the routing entitlement, read from the MMT preference in
     * onCreate with defaultLimit (10) as default.
     */
    public static int geocodeLimit;

    /**
     * Composes every marker bitmap. Both bitmap builders replace its content view before
     * rendering, so each bitmap is made from the view set just before it.
     */
    public IconGenerator endIcon;
    public ActionBar actionBar;
    /**
     * Green start pin drawn by setPositionMarker.
     */
    public Marker startMarker;
    /**
     * Badge that shows the number of route stops.
     */
    public TextView statusText;
    public EditText placeInput;
    public boolean addPlaceTextChanged;

    public static float scaleFactor;
    public static String TAG;
    public EditText searchField;
    public IconGenerator iconGenerator;
    public IconGenerator textIconGenerator;
    public String projectName;
    public boolean dialogOpen;
    public EditText secondaryField;
    public CheckBox addToRouteCheckBox;
    /**
     * Last dynamic link received; the success callback in handleDynamicLink updates it.
     */
    public LatLng lastLatLng;
    public Uri dataUri;
    /**
     * Points of the polyline being drawn; updateRouteLine builds a figure from them.
     */
    public ArrayList<LatLng> pathPoints;
	public boolean addressPending;
	public MapHandler mapHandler;
	public TextView headerText;
	public String currentLabel;
	/**
	 * Action-bar button shown or hidden by the preferenceLocationsParams preference.
	 */
	public ImageButton centerPinButton;
	public boolean routeShown;
	public ImageView navigationIconView;
	/**
	 * Accuracy circle radius before unit conversion; 0 means there is no circle to redraw when the
	 * unit changes.
	 */
	public int radius;
	/**
	 * Set by the first back press and cleared 3 seconds later; a second press within that window
	 * exits.
	 */
	public boolean backPressedOnce;
	public boolean permissionRequested;
	public EditText searchEdit;
	public EditText titleEdit;
	public EditText descriptionEdit;
	public Dialog activeDialog;
	public static int    defaultMapType;
    public static final String ASSET_VERSION_VALUE;
	public static int    markerTextSizeSmall;
	public RadioGroup			mapTypeGroup2;

    public CheckBox showAllCheck;

    public MarkerColorPalette mapStateHelper;
	public static String LOG_TAG;
	public static String SHOWCASE_ID_1;
	/**
	 * When true, showLocationRationale returns at once.
	 */
	public boolean locationPromptBlocked;
	public MarkerRenderer markerRenderer;
	public Marker lastOpened;
	public MenuController menuController;
	public ImageButton currentLocationButton;
	public boolean mRestoredInstance;
	public ImageView imageMapsUp;
	public ImageView imageMapsDown;
	public boolean dialogShown;
	/**
	 * Limits the turn-on-location dialog to one showing per activity instance.
	 */
	public boolean locationDialogShown;
	public SearchController searchController;
	public ArrayList<LatLng> routePoints;
	public ArrayList<Polyline> routePolylines;
    /**
     * Screen height in dp, computed in initializeActivity: 2400 px at density 3.0 gives 800.
     */
    public static int screenHeightDp;
    public static float screenDensity;
    /**
     * Key passed to Places.initialize in initializeActivity; its value comes from the packed
     * constants in the static block.
     */
    public static final String PLACES_API_KEY;
    /**
     * True when CHANGELONG_VERSION was never stored. onMapReady stores it, so this stays true only
     * until the map has been ready once on this install.
     */
    public boolean firstRun;
    /**
     * Palette index of the polyline being drawn; MarkerColorPalette.getColor turns it into a
     * colour.
     */
    public int polylineColorIndex;
    /**
     * -1 while a new polyline is drawn; otherwise the id of the figure being edited.
     */
    public int editFigureId;
    public MarkerColorPalette markerPalette;
    public RadioGroup optionsRadioGroup;
    public RadioGroup modeRadioGroup;
    public CheckBox optionCheckBox;
    public IconGenerator labelFactory;
    public EditText inputText;
    public CheckBox settingsCheckBox;
    public ShapeDrawer shapeDrawer;
    public boolean drawingActive;
    public int requestMode;
    public int routeOptimizationCount;
    public String currentTitle;
    /**
     * Registered in onCreate for action_nav_done_pressed and unregistered in onDestroy.
     */
    private NavDoneReceiver navDoneReceiver;
    /**
     * Created once per activity. The null check in checkLocationServices, which runs on every
     * onStart, stops it from adding a second observer.
     */
    private Observer locationObserver;

    static {
        new LatLng(40.70781, -73.42823);
        new LatLng(40.741014, -73.999786);
        new LatLng(52.372791, 4.919434);
        defaultLatLng = new LatLng(51.454007, -0.043945);
        // Also the free-account item cap stored under MMT on first start.
        defaultLimit = 10;
        defaultStep = 10;
        markerGroups = new HashMap<>();
        // Starts in miles; initializeActivity replaces it from the stored unit or the locale.
        distanceUnitFactor = 1.609344F;
        selectedPosition = -1;
        savedZoom = -1.0F;
        new PackedString(new long[]{-8872666143643983864L, -6333233160879440909L, -6561447727778655647L, 6373979508388649559L,
                2925991089849117651L, 2916455336418458206L}).toString();
        PACKED_VALUE = new PackedString(new long[]{-2669384495751345660L, -4307958960871590205L, 3226541731069629748L,
                -6039526045135226641L, 4124846844540297271L, -8849613733973561197L}).toString();
        PACKED_SHORT_VALUE = new PackedString(new long[]{-3249377071981890375L, 7411705555601391848L}).toString();
        PACKED_EXTRA_VALUE = new PackedString(new long[]{-5248877022172532213L, 5509287079986223070L, 7131293411988117504L, 2288759388265565819L,
                7319228319528018477L, 5130741906409143318L}).toString();
        // the file name is the one short constant; the Places key one of the two key-length ones
        ASSET_VERSION_VALUE = PACKED_SHORT_VALUE;
        PLACES_API_KEY = PACKED_VALUE;
    }

    /**
     * Field defaults for a new activity: no marker store yet, normal map type, pin labels, list
     * page size 10 and an empty undo stack.
     */
    public ShowMapActivity() {
        new HashMap<>();
        markerRepository = null;
        new SparseArray<>();
        routeSummary = null;
        mapType = GoogleMap.MAP_TYPE_NORMAL;
        selectedIndex = 0;
        markersLoaded = false;
        selectedIcon = null;
        selectionMode = false;
        editMode = false;
        // -1 marks that add-location mode hasn't run yet.
        addressIndex = -1;
        addressInput = null;
        addressEditText = null;
        addToRouteCheckbox = null;
        getTimestamp();
        geocodeState = null;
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
        // Pin labels until onCreate reads the stored label mode.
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
        // Opaque URIs such as geo:lat,lon?query have no parsed query, so the scheme-specific part
        // is split by hand.
        if (uri.isOpaque()) {
            schemeSpecificPart = uri.getSchemeSpecificPart();
            int indexOf = schemeSpecificPart.indexOf("?");
            if (indexOf == schemeSpecificPart.length()) {
                substring2 = "";
            } else if (indexOf > -1) {
                String[] split = schemeSpecificPart.substring(0, indexOf).split(",");
                linkedHashMap.put("lat", split[0]);
                linkedHashMap.put("lon", split[1]);
                substring2 = schemeSpecificPart.substring(indexOf + 1);
            } else {
                // An opaque URI without '?' gives only its coordinates, so "geo:51.4,-0.04" yields
                // lat and lon.
                String[] split = schemeSpecificPart.split(",");
                linkedHashMap.put("lat", split[0]);
                linkedHashMap.put("lon", split[1]);
                substring2 = null;
            }
        } else {
            // Hierarchical URIs use their raw, still-encoded query, so each value is decoded once
            // below.
            substring2 = uri.getRawQuery();
        }
        if (!(substring2 == null || substring2.equals(""))) {
            // Pairs are split on '&' or '/'. Example: "q=a%20b&z=12" yields q "a b" and z "12",
            // and a bare key "x" maps to "". A repeated key overwrites the earlier value but keeps
            // its first position in the map.
            String[] split2 = substring2.split("[&/]");
            for (String pair : split2) {
                // Only the text between the first and second '=' is kept: "q=a=b" stores "a" for
                // q.
                String[] keyValue = pair.split("=");
                if (keyValue.length == 1) {
                    linkedHashMap.put(keyValue[0], "");
                } else if (keyValue.length > 1) {
                    // The one-argument decode uses the platform default charset and turns '+' into
                    // a space.
                    linkedHashMap.put(keyValue[0], URLDecoder.decode(keyValue[1]));
                }
            }
        }
        return linkedHashMap;
    }

    /**
     * Opens StartEndLocationActivity with the last geocoded address when there is one, the current
     * start and end places and the route start time in epoch milliseconds. Requests 22 and 19 read
     * the same extra names back into routeModel.
     */
    public static void openStartEndPicker(ShowMapActivity activity, int requestCode) {
        Address currentAddress = Geocoder2.INSTANCE.getLastAddress(null);
        Intent intent = new Intent(activity, StartEndLocationActivity.class);
        if (currentAddress != null) {
            intent.putExtra("ADDRESS", currentAddress);
        }
        intent.putExtra("SEARCHITEMSTART", activity.routeModel.startPlace);
        intent.putExtra("SEARCHITEMEND", activity.routeModel.endPlace);
        intent.putExtra("EXTRA_TIME", activity.routeModel.updatedAt.getTime());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Moves every route stop that is marked done from waypointIds into pendingIds, keeping their
     * order, then starts optimization through updateLayersSafely. The iterator's remove keeps the
     * loop valid while the list shrinks. Example: waypoints [4, 7, 9] with 7 done become [4, 9]
     * and pendingIds gains 7.
     */
    public static void moveSelectedToShown(ShowMapActivity activity, boolean hasFocus) {
        Iterator<Integer> it = activity.routeModel.waypointIds.iterator();
        while (it.hasNext()) {
            int waypointId = it.next().intValue();
            if (MapMarkerStore.getInstance().getMarkerById(waypointId).timing.isDone) {
                activity.routeModel.pendingIds.add(Integer.valueOf(waypointId));
                it.remove();
            }
        }
        activity.updateLayersSafely(hasFocus);
    }

    /**
     * Clears the done flag on every route stop in memory; nothing is saved here.
     */
    public static void clearSelectedFlags(ShowMapActivity activity) {
        for (Integer waypoint : activity.routeModel.waypointIds) {
            int waypointId = waypoint;
            PoiMeta stopTiming = MapMarkerStore.getInstance().getMarkerById(waypointId).timing;
            if (stopTiming.isDone) {
                stopTiming.isDone = false;
            }
        }
    }

    /**
     * Shows the markers whose group reports isDefault() and hides the rest, refreshing each shown
     * marker's icon, then fits the camera to the shown markers. With resetFlags every drawn
     * marker's flags end at 0; without it shown markers gain bit 2 and hidden ones are cleared to
     * 0.
     */
    public static void showAllGroups(ShowMapActivity activity, boolean resetFlags) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean anyShown = false;
        for (MarkerRecord routeStop : activity.markerRepository.getMarkers()) {
            // Records without a map marker are skipped entirely, flags included.
            if (routeStop.marker != null) {
                if (MarkerGroupRegistry.INSTANCE.groups.get(routeStop.groupId).isDefault()) {
                    activity.updateMarkerOnMap(routeStop.id);
                    routeStop.marker.hideInfoWindow();
                    routeStop.marker.setVisible(true);
                    builder.include(routeStop.marker.getPosition());
                    if (!resetFlags) {
                        // The OR keeps the marker's other flag bits.
                        routeStop.flags |= 2;
                    }
                    anyShown = true;
                } else {
                    routeStop.marker.setVisible(false);
                    routeStop.flags = 0;
                }
                if (resetFlags) {
                    routeStop.flags = 0;
                }
            }
        }
        activity.refreshAddressList();
        // LatLngBounds.Builder.build throws when nothing was included, so the camera moves only
        // when at least one marker was shown.
        if (anyShown) {
            activity.zoomCameraToBounds(builder.build());
        }
    }

    /**
     * Refreshes and saves one stop. On routes of four or more stops where every stop is done and
     * this stop is the last one, it launches the in-app review flow unless can_rate3 is negative.
     * A finished route is then redrawn and framed, and the address list reset.
     */
    public static void focusMarker(ShowMapActivity activity, int markerId) {
        MarkerRecord focusedMarker = activity.markerRepository.getMarkerById(markerId);
        activity.updateMarkerOnMap(markerId);
        PlanStore.saveMarker(activity, activity.mapData.id, focusedMarker);
        if (activity.routeModel.waypointIds.size() > 3) {
            boolean allDone = true;
            for (int i = 0; i < activity.routeModel.waypointIds.size(); i++) {
                MarkerRecord waypointStop = StringUtils.findMarkerById(activity.routeModel.waypointIds.get(i).intValue(), activity.markerRepository);
                // A stop missing from the store, or without timing, doesn't block allDone.
                if (waypointStop != null && waypointStop.timing != null && !waypointStop.timing.isDone) {
                    allDone = false;
                    break;
                }
            }
            if (allDone) {
                int lastRouteId = activity.routeModel.waypointIds.get(activity.routeModel.waypointIds.size() - 1).intValue();
                if (focusedMarker.id == lastRouteId) {
                    // Default 1, so the review is offered until the preference is set below 0.
                    int canRate = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getInt("can_rate3", 1);
                    if (canRate != -1 && canRate >= 0) {
                        ReviewInfo reviewInfo = activity.dataStore;
                        if (reviewInfo != null) {
                            // Starts the in-app review flow once the last stop of a longer route is reached
                            MapSession reviewManager = activity.reviewManager;
                            // The review runs in PlayCoreDialogWrapperActivity with the
                            // confirmation intent from dataStore. The result receiver completes
                            // taskHolder's task, whose listener queue gets MapEventLogger on the
                            // main-thread executor.
                            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                            intent.putExtra("confirmation_intent", reviewInfo.getConfirmationIntent());
                            ReviewTaskSource taskHolder = new ReviewTaskSource<>();
                            intent.putExtra("result_receiver", new ResultReceiverAdapter(reviewManager.handler, taskHolder));
                            activity.startActivity(intent);
                            MapEvent task = taskHolder.task;
                            MapEventLogger listener = MapEventLogger.INSTANCE;
                            Executor executor = ReviewExecutors.MAIN_THREAD;
                            task.listenerQueue.add(new CompleteListenerEntry<>(executor, listener));
                            task.notifyListeners();
                        }
                    }
                }
            }
        }
        if (activity.routeModel.finished) {
            // Redraws without moving the camera; returns the first open leg's options, or null
            // when every leg is done or none has geometry.
            PolylineOptions routeLine = activity.drawRoutes(false);
            if (routeLine != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean hasPoints = false;
                for (int pointIndex = 0; pointIndex < routeLine.getPoints().size(); pointIndex++) {
                    builder.include(routeLine.getPoints().get(pointIndex));
                    hasPoints = true;
                }
                if (hasPoints) {
                    LatLngBounds bounds = builder.build();
                    try {
                        float zoom = activity.map.getCameraPosition().zoom;
                        // 40 px padding. A single-point box lands at maximum zoom, so the camera
                        // backs off 6 levels: with a maximum of 21 it ends at 15.
                        activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
                        if (activity.map.getCameraPosition().zoom == activity.map.getMaxZoomLevel()) {
                            float backedOffZoom = activity.map.getMaxZoomLevel() - 6.0f;
                            if (backedOffZoom > 0.0f) {
                                activity.map.animateCamera(CameraUpdateFactory.zoomTo(backedOffZoom));
                            }
                        }
                    } catch (IllegalStateException unused) {
                    }
                }
            }
        }
        AddressListFragment addressListFragment = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
        if (addressListFragment != null) {
            addressListFragment.resetList();
        }
    }

    /**
     * Opens the save dialog for the current plan id: -1 titles it as save-as, any other id as an
     * update.
     */
    public static void updateRouteView(ShowMapActivity activity) {
        activity.showSaveMapDialog(activity.mapData.id);
    }

    /**
     * Creates and stores one marker per imported stop and posts its list and map updates through
     * runOnUiThread. It returns the number added when dialogOpen (set in onStop) interrupts it,
     * and Integer.MAX_VALUE after the whole list.
     */
    public static int addMarkersFromList(ShowMapActivity activity, ArrayList arrayList) {
        int addedCount;
        for (addedCount = 0; addedCount < arrayList.size(); addedCount++) {
            if (activity.dialogOpen) {
                return addedCount;
            }
            core.StopImportItem geocodeResult = (core.StopImportItem) arrayList.get(addedCount);
            MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
            // The stop's mapId picks the group when the registry has that key; otherwise the
            // default group's position is used.
            int hue = registry.getDefaultGroup().position;
            if (registry.groups.containsKey(geocodeResult.mapId)) {
                hue = geocodeResult.mapId;
            }
            MarkerRecord markerData = new MarkerRecord(IdGenerator.INSTANCE.nextId(), geocodeResult.name, geocodeResult.description, hue, geocodeResult.notes);
            markerData.setPosition(geocodeResult.latitude, geocodeResult.longitude);
            markerData.setAddress(geocodeResult.address);
            activity.markerRepository.saveMarker(activity, activity.mapData.id, markerData);
            activity.runOnUiThread(new ShowResultRunnable(activity, markerData));
            LatLng latLng = new LatLng(geocodeResult.latitude, geocodeResult.longitude);
            PlanStore.saveMarker(activity, activity.mapData.id, markerData);
            activity.runOnUiThread(new ShowMarkerRunnable(activity, latLng, markerData));
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Removes the marker from map and store and pushes a VariantHolder so undo can recreate it
     * under a new id. The route then drops the missing id, and the list, toast and badge are
     * updated. An unknown id only shows an error dialog.
     */
    public static void deleteMarker(ShowMapActivity activity, int markerId) {
        MarkerRecord markerRecord = activity.markerRepository.getMarkerById(markerId);
        if (markerRecord == null) {
            activity.showErrorDialog("Can't delete this marker, due to some internal problem, please contact with support.");
        } else {
            Marker marker = markerRecord.marker;
            if (marker != null) {
                marker.remove();
                markerRecord.marker = null;
            }
            VariantHolder variantHolder = new VariantHolder(markerRecord);
            activity.undoStack.add(variantHolder);
            if (!activity.undoStack.isEmpty()) {
                // Rebuilds the options menu so the undo item becomes visible.
                activity.invalidateOptionsMenu();
            }
            activity.markerRepository.removeById(activity, activity.mapData.id, markerId);
            ((AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
            ToastHelper.makeText(activity.getBaseContext(), activity.getString(R.string.marker) + " " + markerRecord.getTitle() + " " + activity.getString(R.string.was_removed), Toast.LENGTH_SHORT).show();
            // Runs after the store removal, because removeMissingWaypoints drops only ids the
            // store no longer has.
            activity.removeMissingWaypoints();
            activity.updateCountLabel();
        }
    }

    /**
     * Frames the route leg that ends at this stop when the stop has encoded geometry and a leg
     * polyline exists at its waypoint position; otherwise centres the marker at zoom 15. It then
     * opens the info window, or warns when the marker is hidden by group filtering.
     */
    public static void zoomToMarker(ShowMapActivity activity, int markerId) {
        MarkerRecord markerRecord = activity.markerRepository.getMarkerById(markerId);
        if (markerRecord != null && markerRecord.marker != null) {
            boolean fitted;
            if (markerRecord.timing.geometry != null) {
                fitted = false;
                for (int waypointIndex = 0; waypointIndex < activity.routeModel.waypointIds.size(); waypointIndex++) {
                    int intValue = activity.routeModel.waypointIds.get(waypointIndex).intValue();
                    if (markerRecord.id == intValue) {
                        ArrayList<Polyline> routePolylines = activity.polylines;
                        // The index check guards against fewer drawn legs than waypoints.
                        if (routePolylines != null && waypointIndex < routePolylines.size() && markerRecord.timing.geometry != null) {
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            List<LatLng> legPoints = FormatUtils.decodePolyline(markerRecord.timing.geometry);
                            for (int pointIndex = 0; pointIndex < legPoints.size(); pointIndex++) {
                                builder.include(legPoints.get(pointIndex));
                                fitted = true;
                            }
                            if (fitted) {
                                LatLngBounds bounds = builder.build();
                                try {
                                    float zoom = activity.map.getCameraPosition().zoom;
                                    // 100 px padding, followed by the same maximum-zoom back-off
                                    // as zoomCameraToBounds.
                                    activity.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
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
                fitted = false;
            }
            if (!fitted) {
                activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerRecord.marker.getPosition(), 15.0f));
            }
            if (!markerRecord.marker.isVisible()) {
                Toast.makeText(activity, StringUtils.newBuilder("Marker '").append(markerRecord.getTitle()).append("' is not visible.\nPlease select 'Show all groups'.").toString(), Toast.LENGTH_SHORT).show();
            } else {
                markerRecord.marker.showInfoWindow();
                activity.setBottomBarMarkerEnabled(true);
            }
        }
    }

    /**
     * True when the billing state grants routing; free-account limits throughout this class test
     * this first.
     */
    public static boolean canUseRouting() {
        return BillingState.INSTANCE.hasRoutingEntitlement();
    }

    /**
     * Runs only while Preferences.shouldPrompt allows the route-dialog tutorial key (count 1). It
     * then toggles the route sheet: hides it when visible, otherwise shows it without
     * recalculation.
     */
    public static void showRouteTutorial(ShowMapActivity activity) {
        if (Preferences.shouldPrompt(activity, "key_20210318_show_routedialog_tutorial", 1)) {
            Fragment detail = activity.detailFragment;
            if (detail != null && detail.isVisible()) {
                activity.hideRouteView();
            } else {
                activity.showBottomSheet(false);
            }
        }
    }

    /**
     * Builds markers straight from addressData rows that already carry coordinates, with no
     * geocoding: distances and durations supply latitude and longitude. The loop stops when
     * dialogOpen becomes true, and the final runnable gets the number of markers added.
     */
    public static void addBatchMarkers(ShowMapActivity activity) {
        AddressListFragment addressListFragment = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
        RouteSummary batch = activity.addressData;
        if (batch != null) {
            int length = batch.indices.length;
            int addedCount = 0;
            for (int index = 0; index < length && !activity.dialogOpen; index++) {
                // names holds the row's group cell, either a label or 10000 plus a group index;
                // see findMarkerTypeIndex.
                int markerType = activity.findMarkerTypeIndex(activity.addressData.names.get(index));
                MarkerRecord markerData = new MarkerRecord(activity.addressData.indices[index], activity.addressData.addresses.get(index), activity.addressData.instructions.get(index), markerType, activity.addressData.maneuvers.get(index));
                markerData.address = activity.addressData.polylines.get(index);
                markerData.longitude = activity.addressData.durations.get(index).doubleValue();
                markerData.latitude = activity.addressData.distances.get(index).doubleValue();
                activity.markerRepository.saveMarker(activity, activity.mapData.id, markerData);
                activity.runOnUiThread(new BatchItemRunnable(activity, markerData));
                addedCount++;
            }
            activity.runOnUiThread(new BatchCompleteRunnable(activity, addressListFragment, addedCount));
        }
    }

    /**
     * Batch entitlement from the billing state; optimizeRoute checks it after the subscription
     * test.
     */
    public static boolean canUseBatch() {
        return BillingState.INSTANCE.hasBatchEntitlement();
    }

    /**
     * Tells local receivers to turn the navigation overlay off; receivers match the exact action
     * string.
     */
    public final void broadcastOverlayDisabled() {
        Intent intent = new Intent();
        intent.setAction("action_nav_setting_overlay_disalbed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void openSearch(boolean editStops) {
        // Opens search with every search feature enabled.
        openSearch(editStops, com.garraren.maps.batchgeocode.search.ISearch.SEARCH_FEATURE_ALL);
    }

    /** searchFeatureStart (ISearch) tells the search screen how to open, e.g. with voice input. */
    public final void openSearch(boolean editStops, int searchFeatureStart) {
        // dialogOpen is set in onStop, so no search screen opens while the activity is stopped.
        if (dialogOpen) {
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        LatLng lastLocation = Geocoder2.INSTANCE.getLastKnownLocation();
        if (lastLocation != null) {
            intent.putExtra("ADDRESS", lastLocation);
        }
        intent.putExtra("EXTRA_EDIT_MODE", editStops);
        intent.putExtra("SEARCH_FEATURE_START", searchFeatureStart);
        // The visible region, centre and plan id are sent only once the map exists; a projection
        // failure is swallowed and search opens without them.
        try {
            GoogleMap googleMap = this.map;
            if (googleMap != null) {
                VisibleRegion visibleRegion = googleMap.getProjection().getVisibleRegion();
                LatLng latLng = this.map.getCameraPosition().target;
                intent.putExtra("VISREGION", visibleRegion);
                intent.putExtra("CENTER", latLng);
                intent.putExtra("MAP_ID", this.mapData.id);
            }
        } catch (Exception unused) {
        }
        // Request 15; the result handler reads SEARCHMODE and the lists of added and removed stop
        // ids.
        startActivityForResult(intent, 15);
    }

    /**
     * Applies search results to the route: removes the first occurrence of each removed id,
     * appends each added id whose marker exists (no duplicate or limit check here), restyles the
     * added markers and frames those that have coordinates.
     */
    public final void updateSelection(ArrayList<Integer> addedIds, ArrayList<Integer> removedIds) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < removedIds.size(); i++) {
            int removedId = removedIds.get(i).intValue();
            for (int waypointIndex = 0; waypointIndex < this.routeModel.waypointIds.size(); waypointIndex++) {
                if (this.routeModel.waypointIds.get(waypointIndex).intValue() == removedId) {
                    // Only the first matching entry is removed; the break also avoids skipping an
                    // element after the index shift.
                    this.routeModel.waypointIds.remove(waypointIndex);
                    break;
                }
            }
        }
        boolean hasPoints = false;
        for (int i = 0; i < addedIds.size(); i++) {
            int addedId = addedIds.get(i).intValue();
            MarkerRecord markerRecord = this.markerRepository.getMarkerById(addedId);
            if (markerRecord != null) {
                this.routeModel.waypointIds.add(Integer.valueOf(markerRecord.id));
                if (markerRecord.hasLocation()) {
                    builder.include(markerRecord.getPosition());
                    hasPoints = true;
                }
            }
        }
        if (this.detailFragment != null) {
            // Arrival times and the sheet are refreshed only once the sheet exists.
            resetRouteState();
        }
        for (int i = 0; i < addedIds.size(); i++) {
            int addedId = addedIds.get(i).intValue();
            updateMarkerOnMap(this.markerRepository.getMarkerById(addedId).id);
        }
        if (addedIds.size() != 0 || removedIds.size() != 0) {
            // Set whenever something was added or removed.
            RouteViewFragment.optimized = true;
        }
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
        updateCountLabel();
        if (hasPoints) {
            zoomCameraToBounds(builder.build());
        }
    }

    /**
     * Removes the drawn legs from the map and empties the list but keeps the list object.
     */
    public final void clearRoutePolylines() {
        ArrayList<Polyline> arrayList = this.polylines;
        if (arrayList != null) {
            for (Polyline polyline : arrayList) {
                polyline.remove();
            }
            this.polylines.clear();
        }
    }

    /**
     * Request 24; onActivityResult then reads the parsed rows from ExportState or the chosen file
     * name.
     */
    public final void openDatasetConfigure(Uri uri, String uriType) {
        Intent intent = new Intent(this, DatasetConfigureActivity.class);
        intent.putExtra("extra_data_uri", uri);
        intent.putExtra("extra_data_uri_type", uriType);
        startActivityForResult(intent, 24);
    }

    /**
     * Recomputes arrival times and redraws the route sheet when it exists.
     */
    public final void resetRouteState() {
        recalculateTimes();
        RouteViewFragment routeViewFragment = this.detailFragment;
        if (routeViewFragment != null) {
            routeViewFragment.refreshUi();
        }
    }



    /**
     * Does nothing without mounted external storage. With write permission, the sample files are
     * copied now; otherwise a grant under request 63 leads to the same copy from
     * onRequestPermissionsResult.
     */
    public void checkStorage() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        if (MapUtils.checkWriteStoragePermission(this, 63)) {
            copySampleAssets();
        }
    }

    /**
     * Request 6 returns MAPID: a real id loads that plan, -1 starts a fresh project.
     */
    public void openMapList() {
        Intent intent = new Intent(this, MapListActivity.class);
        SerializableHolder holder = new SerializableHolder();
        holder.value = mapData.id;
        intent.putExtra("smapdata", holder);
        startActivityForResult(intent, 6);
    }

    /**
     * Recalculates arrival times based on travel and stop durations
     */
    public final void recalculateTimes() {
        // Travel time then service time accumulate per stop, and each stop's visitStartAt is the
        // route start plus all minutes before it. Example: start 9:00, legs of 10 and 15 minutes
        // and 5 minutes service each: stop 1 at 9:10, stop 2 at 9:30. Stops missing from the store
        // or without timing add nothing.
        int totalEstimate = 0;
        for (int i = 0; i < routeModel.waypointIds.size(); i++) {
            MarkerRecord current = StringUtils.findMarkerById(routeModel.waypointIds.get(i).intValue(), markerRepository);
            if (current != null && current.timing != null) {
                totalEstimate += current.timing.duration;
                // The int minutes are multiplied by the long 60000L, so the product is computed in
                // long and doesn't overflow.
                current.timing.visitStartAt = new Date(routeModel.updatedAt.getTime() + totalEstimate * 60000L);
                totalEstimate += current.timing.serviceTimeMin;
            }
        }
    }

    /**
     * Copies the bundled "samples" assets into <external files>/BatchGeocode once per asset
     * version, then opens the dataset file picker when read permission is present. The new version
     * is stored before copying, so a failed copy is not retried on a later run.
     */
    public void copySampleAssets() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        String currentVersionNumber = pref.getString("asset_version", "0");
        // A missing value reads as "0" and triggers the copy.
        boolean performCopy = !(currentVersionNumber != null && currentVersionNumber.equalsIgnoreCase("7.21.04.072"));

        if (performCopy) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("asset_version", "7.21.04.072");
            editor.commit();
        }

        if (performCopy) {
            String path = StringUtils.concat(new StringBuilder().append(getExternalFilesDir(null)).toString(), File.separator,
                    "BatchGeocode");
            File appDir = new File(path);
            boolean success = false;
            // Files are copied when the directory already exists or this call creates it.
            if (!appDir.exists()) {
                // The copy goes ahead only when the directory exists or this call creates it.
                success = appDir.mkdir();
            } else {
                success = true;
            }
            if (success) {
                // Copy the bundled sample files; the first failure stops the copy
                AssetManager assetManager = getAssets();
                String[] files;
                try {
                    files = assetManager.list("samples");
                    try {
                        for (String file : files) {
                            InputStream in = null;
                            FileOutputStream out = null;
                            try {
                                in = assetManager.open("samples" + File.separator + file);
                                byte[] buffer = new byte[in.available()];
                                int read = in.read(buffer);
                                File outFile = new File(appDir, file);
                                out = new FileOutputStream(outFile);
                                out.write(buffer, 0, read);
                                out.flush();
                            } finally {
                                if (out != null) {
                                    out.close();
                                }
                                if (in != null) {
                                    in.close();
                                }
                            }
                        }
                    } catch (IOException e) {
                        Toast.makeText(this, "Failed to copy asset file, error: " + e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, StringUtils.newBuilder("Failed to copy asset file, error: ").append(e.getMessage())
                            .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Request 5003 is used when read permission is missing; its grant re-checks and opens
        // DatasetFilesActivity with request 24.
        if (MapUtils.checkReadStoragePermission(this, 5003)) {
            startActivityForResult(new Intent(this, DatasetFilesActivity.class), 24);
        }
    }

    /**
     * Opens MarkerEditDialog with the marker id and plan id; its listener returns this activity.
     */
    public final void showMarkerEditDialog(MarkerRecord marker, LatLng coordinates) {
        Bundle bundle = new Bundle();
        bundle.putInt("FIGURE_UID", marker.id);
        bundle.putLong("MAP_ID", mapData.id);
        bundle.putParcelable("COORDINATES", null);
        MarkerEditDialog dialog = new MarkerEditDialog();
        dialog.setArguments(bundle);
        dialog.listener = new MapMarkerEditListener();
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // Show the dialog with a fade transition
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // show() commits the transaction; an IllegalStateException, as after the state is
            // saved, drops the dialog silently.
            dialog.show(transaction, "");
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Asks before deleting a figure. On OK the figure's polyline is removed from the map, the
     * record deleted from store and database, its route segments dropped from markerGroups, and
     * the list reset.
     */
    public final void confirmDeleteFigure(final int markerId) {
        MapItem figure = markerRepository.findById(markerId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtils.newBuilder("Do you really want to delete ").append(figure.getTitle()).append(" ?")
                        .toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MapItem figureRecord = markerRepository.findById(markerId);
                        Polyline polyline = ((FigureRecord) figureRecord).polyline;
                        if (polyline != null) {
                            polyline.remove();
                        }
                        markerRepository.removeById(ShowMapActivity.this, mapData.id, markerId);
                        // markerGroups is keyed by POI id, so a figure's segments are stored under
                        // the figure id.
                        if (markerGroups.containsKey(markerId)) {
                            markerGroups.remove(Integer.valueOf(markerId));
                        }

                        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
                        addressFragment.resetList();
                        Toast.makeText(ShowMapActivity.this, "Marker " + figureRecord.getTitle() + " removed.", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Long-press path: creates a default-group marker at the point, named from titleInput when
     * that field exists, adds it to the route (subject to the free limit in selectMarker), shows
     * it and starts PrepareMarkerTask on a new thread.
     */
    public void addMarkerAt(LatLng coordinates) {
        // No marker is added while the activity is stopped.
        if (dialogOpen) {
            return;
        }

        String displayName = "";
        if (titleInput != null) {
            displayName = titleInput.getText().toString();
        }

        MarkerRecord marker = new MarkerRecord(IdGenerator.INSTANCE.nextId(), displayName, "",
                MarkerGroupRegistry.INSTANCE.getDefaultGroup().position, "");
        marker.setPosition(coordinates.latitude, coordinates.longitude);
        markerRepository.saveMarker(this, mapData.id, marker);
        selectMarker(marker);
        // The two-argument overload positions the record, names an untitled one by its id and runs
        // onMarkerPrepared, which draws it.
        addMarkerAt(coordinates, marker.id);
        PlanStore.saveMarker(this, mapData.id, marker);
        setBottomBarMarkerEnabled(true);

        final int markerId = marker.id;
        new Thread(new PrepareMarkerTask(this, markerId)).start();
    }

    /**
     * Leaves add-location mode: hides the centred pin, the confirm button and the address line,
     * and stops the camera-refresh loop by clearing uiHandler's queue.
     */
    public final void hideMapPaneViews() {
        findViewById(R.id.map_pane_center_pos).setVisibility(View.GONE);

        findViewById(R.id.map_pane_button).setVisibility(View.GONE);

        findViewById(R.id.map_pane_address_text).setVisibility(View.GONE);

        if (uiHandler != null) {
            addressIndex = Integer.MAX_VALUE;
            uiHandler.removeCallbacksAndMessages(null);
        }
        addLocationMode = false;
    }

    /**
     * Edits a drawn figure's title, description, short info and icon. For an id with no figure,
     * such as -1, the dialog opens blank and OK only stores the entered values in the figure*
     * fields for updateRouteLine.
     */
    public void showFigureEditDialog(final int markerIndex) {
        // -1 while the activity is stopped only hides the stop-drawing button.
        if (markerIndex == -1 && dialogOpen) {
            mapFragment.hideStopDrawingButton();
            return;
        }
        MapItem figure = markerRepository.findById(markerIndex);
        activeMarkerIndex = markerIndex;
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FigureRecord record = figure instanceof FigureRecord ? (FigureRecord) figure : null;
        builder.setView(inflater.inflate(R.layout.single_figure_set, null));
        final FigureRecord finalFigure = record;
        builder.setPositiveButton(R.string.button_map, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                figureTitle = nameInput.getText().toString();
                figureDescription = descriptionEditText.getText().toString();
                figureShortInfo = addressInput2.getText().toString();

                int iconIndex = iconGridAdapter.selectedPosition;
                // -1 means no icon was picked, so icon 0 is used.
                if (iconIndex == -1) {
                    iconIndex = 0;
                }
                figureIconIndex = iconIndex;

                if (finalFigure != null) {
                    // The grid position goes in first; updateFigureState then passes figure.color
                    // through MarkerColorPalette.getColor and redraws the polyline.
                    finalFigure.setProperties(iconIndex, figureTitle, figureDescription, figureShortInfo);

                    AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
                    addressFragment.resetList();
                    updateFigureState();
                }
            }

        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mapFragment.hideStopDrawingButton();
            }
        });
        // The delete action is offered only for an existing figure; otherwise the header delete
        // button is hidden.
        if (figure != null) {
            builder.setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    confirmDeleteFigure(markerIndex);
                    figureDialog.dismiss();
                }
            });
        }
        // The dialog's views are looked up after show(), once the dialog has built its content.
        figureDialog = builder.create();
        figureDialog.show();
        nameInput = (EditText) figureDialog.findViewById(R.id.editTextFigurTitle1);
        descriptionEditText = (EditText) figureDialog.findViewById(R.id.editTextFigurDesc1);
        addressInput2 = (EditText) figureDialog.findViewById(R.id.editTextFigurShortInfo1);
        gridView = (GridView) figureDialog.findViewById(R.id.addsinglegridviewFigur);
        iconGridAdapter = new IconGridAdapter(this, true);
        gridView.setAdapter(iconGridAdapter);
        // One icon at a time stays checked.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iconGridAdapter.selectedPosition = position;
            }
        });
        if (figure != null) {
            nameInput.setText(figure.getTitle());
            descriptionEditText.setText(figure.getDescription());
            addressInput2.setText(figure.getShortInfo());
            ((ImageButton) figureDialog.findViewById(R.id.button_delete_figure_header)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteFigure(markerIndex);
                    figureDialog.dismiss();
                }
            });
        } else {
            ((ImageButton) figureDialog.findViewById(R.id.button_delete_figure_header)).setVisibility(View.GONE);
        }
    }

    /**
     * Stops following the device location and restores the searching icon.
     */
    public final void resetLocationButton() {
        dialogShowing = false;
        locationIcon.setImageResource(R.drawable.ic_action_location_searching);
    }


    /**
     * Creates the map marker for a stored record, or restyles the existing one, according to
     * labelMode, then refreshes an open info window and scrolls the address list to the record.
     * New markers are draggable with zIndex 1, above the start and end pins at 0.
     */
    public final void updateMarkerOnMap(int markerId) {
        if (map == null) {
            Toast.makeText(getBaseContext(), "Can't add marker, map initialization error, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        MarkerRecord marker = StringUtils.findMarkerById(markerId, markerRepository);
        // The record's marker is null until it is first drawn and after deletion. An existing
        // marker is updated in place, so the handlers that match records by marker identity keep
        // finding it.
        if (marker.marker == null) {
            MarkerOptions dest = new MarkerOptions().position(new LatLng(marker.latitude, marker.longitude));
            dest.title(marker.getTitle());
            dest.draggable(true);
            dest.zIndex(1.0f);
            try {
                if (labelMode == LabelMode.PIN) {
                    if (marker.getDescription() != null) {
                        dest.snippet(marker.getDescription());
                    }
                    Bitmap icon = createMarkerBitmap(marker);
                    dest.icon(BitmapDescriptorFactory.fromBitmap(icon));
                } else {
                    // Apply the marker's text style to the label
                    IconGenerator factory = labelBitmapFactory;
                    // Style resource named iconFactoryText<groupId>; 0 when none exists.
                    int styleId = getIconTextStyle(marker.groupId);
                    factory.setTextAppearance(styleId);
                    Bitmap icon = createTextMarkerBitmap(marker);
                    dest.icon(BitmapDescriptorFactory.fromBitmap(icon));
                    // the anchor point is the bottom centre of the image.
                    dest.anchor(0.5f, 1.0f);
                }
            } catch (NullPointerException e) {
                // A null bitmap factory or record field lands here, for example before clearAll
                // has created the generators.
                Toast.makeText(getBaseContext(), "Can't add marker, map initialization error, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }

            if (map != null) {
                marker.marker = map.addMarker(dest);
            } else {
                Toast.makeText(getBaseContext(), "Can't add marker, map initialization error!", Toast.LENGTH_SHORT).show();
            }
        } else {
            marker.marker.setTitle(marker.getTitle());
            marker.marker.setSnippet(marker.getDescription());

            if (labelMode == LabelMode.PIN) {
                Bitmap icon = createMarkerBitmap(marker);
                marker.marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            } else {
                // Apply the marker's text style to the label
                IconGenerator factory = labelBitmapFactory;
                int styleId = getIconTextStyle(marker.groupId);
                factory.setTextAppearance(styleId);
                Bitmap icon = createTextMarkerBitmap(marker);
                marker.marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                // the anchor point is the bottom centre of the image.
                marker.marker.setAnchor(0.5f, 1.0f);
            }
        }
        refreshMarkerView(marker.marker);
        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        if (addressFragment != null) {
            addressFragment.scrollToItem(marker.id);
        }
    }

    /**
     * Starts a geocoding run: checks connectivity, shows a horizontal progress dialog sized to the
     * batch, stores name, address and forceRefresh in geocodeState and executes a GeocodeTask.
     * Without a network it shows an error dialog and starts nothing.
     */
    public final void geocodeAddresses(SparseArray<String> addresses, boolean interactive, String name, String address,
                                       boolean forceRefresh) {
        // getActiveNetworkInfo returns null when no network is available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Geocoder error!").setMessage("Please check your internet connection or try again later")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.create().show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.geocoding_in_progress));
        progressDialog.setMessage("");
        // One step per address given to the task.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(addresses.size());
        progressDialog.show();
        DraftMapFields state = new DraftMapFields();
        geocodeState = state;
        state.name = name;
        state.address = address;
        state.forceRefresh = forceRefresh;
        final GeocodeTask task = new GeocodeTask(this);
        // AsyncTask.execute queues the task on the default serial executor.
        task.execute(new SparseArray[]{addresses});
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // false lets the current Geocoder request finish; the loop then sees isCancelled
                // and stops, keeping its results.
                task.cancel(false);
            }
        });
    }

    /**
     * Runs once a marker's data is ready: draws it, refreshes and scrolls the list, counts
     * prepared markers toward the rating prompt and, when the store holds exactly three markers,
     * may show the route tutorial.
     */
    public final void onMarkerPrepared(final int markerId) {
        MarkerRecord marker = markerRepository.getMarkerById(Integer.valueOf(markerId));
        updateMarkerOnMap(markerId);
        refreshAddressList();
        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        addressFragment.scrollToItem(marker.id);

        // Count prepared markers to decide when to ask for a rating
        RatingPrompt prompt = RatingPrompt.INSTANCE;
        boolean shouldReview = false;
        // 0 means not yet loaded in this process; the stored count is read once and then kept in
        // RatingPrompt.
        if (prompt.preparedMarkerCount == 0) {
            prompt.preparedMarkerCount = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt("AskForRatingsV3_MarkerPreparedCount", 0);
        }
        int count = prompt.preparedMarkerCount + 1;
        prompt.preparedMarkerCount = count;
        // Writes stop above 3000, so the stored count stays there while the in-memory count keeps
        // rising.
        if (count <= 3000) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt("AskForRatingsV3_MarkerPreparedCount", count);
            editor.commit();
        }
        // More than 8 prepared markers, a stored installation date and a DateToAsk that is not in
        // the future (0 when unset) show the rating dialog in mode 3.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("AskForRatingsV3_MarkerPreparedCount", 0) > 8) {
            long installationDate = PreferenceManager.getDefaultSharedPreferences(this).getLong("InstallationDate", 0L);
            if (installationDate != 0L) {
                new Date(installationDate);
                new SimpleDateFormat("yyyy-MMM-dd HH:mm");
                long dateToAsk = PreferenceManager.getDefaultSharedPreferences(this).getLong("AskForRatingsV3_DateToAsk", 0L);
                if (System.currentTimeMillis() - dateToAsk > 0L) {
                    shouldReview = true;
                }
            }
        }
        if (shouldReview) {
            showRatingDialog(3);
        }

        // shouldShowRouteTutorial consumes a one-shot flag, so the tutorial appears at most once
        // here.
        if ((markerRepository.getMarkerCount() == 3) && shouldShowRouteTutorial()) {
            showRouteTutorial();
        }
    }



    /**
     * Draws the red end pin, replacing the previous one; it is anchored at its left-centre edge
     * and sits below the stop markers.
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
     * Routes an incoming data URI: content URIs by MIME type (spreadsheets to dataset
     * configuration, octet-stream by file name as GPX or as the app's own map XML, KML and KMZ to
     * readKmlFile), geo: URIs to a new marker, and matching https links to the dynamic-link
     * handler. Returns true only for content types it recognised; any exception ends handling and
     * returns what was set so far.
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
                                    // endsWith over the whole MIME type, so "text/csv" and
                                    // "application/csv" both match.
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
                                        // display_name comes from OpenableColumns; a missing
                                        // column leaves fileName null and nothing is imported.
                                        cursor.moveToFirst();

                                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                        String fileName = null;
                                        if (nameIndex >= 0) {
                                            fileName = cursor.getString(nameIndex);
                                        }
                                        cursor.close();


                                        if (fileName != null && fileName.endsWith(".gpx")) {
                                            // GPX bytes are read fully into memory and passed on,
                                            // so the stream can be closed in finally without
                                            // affecting the importer.
                                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                            byte[] buffer = new byte[4096];
                                            int len;
                                            while ((len = fInput.read(buffer, 0, buffer.length)) != -1) {
                                                byteArrayOutputStream.write(buffer, 0, len);
                                            }
                                            processImportFile(null, byteArrayOutputStream.toByteArray());
                                        } else if (fileName != null && fileName.endsWith(".garraren")) {
                                            // The simple-xml Persister maps the stream onto the
                                            // export Map class; importMap then replaces the
                                            // current content with it.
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
                                // Closed after the synchronous readers above have finished with
                                // the stream.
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


    /**
     * A finished route is drawn leg by leg from stop geometry. Otherwise the start and end pins
     * are refreshed and one red line is built by joining the routePointsByIndex lists, and the
     * camera fits it when it has points; updateCamera affects only the finished case.
     */
    public final void redrawRoute(boolean updateCamera) {

        if(routeModel.finished) {
            drawRoutes(updateCamera);
        }
        else {
            updateMarkers();
            if (routeModel.routePointsByIndex != null && map != null) {
                // The old line is removed before a new one is added, so only one such line exists.
                if (routeLine != null) routeLine.remove();


                clearRoutePolylines();
                // bounds for camera
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                // polyline for map
                PolylineOptions polyline = new PolylineOptions();
                boolean hasPoints = false;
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
                if (hasPoints) {
                    LatLngBounds bounds = boundsBuilder.build();
                    // Move the camera to the route
                    zoomCameraToBounds(bounds);
                }
            }
        }
    }

    /**
     * Rebuilds the screen from the database for plan pid: clears everything, loads the project
     * row, groups, route stop ids and data, route points, markers, figures, photos, route
     * segments, contacts, notes, events and tasks, then draws the route. Markers are loaded before
     * the child tables because each child row is attached to its marker by poi_id. With moveCamera
     * the saved camera is restored; otherwise the view fits the markers.
     */
    public final void loadPlan(final long pid, final boolean moveCamera) {
        // clearAll resets mapData.id to -1 and the id counter to 0; both are set again below.
        clearAll();

        final boolean toZoom =  moveCamera;

        final ScheduleEntry item = MapUtils.loadProject(ShowMapActivity.this, pid);

        mapData.description = item.note;
        mapData.name      = item.label;
        mapData.id         = item.vNumber;
        mapData.isImport = item.isArchived;
        mapTitle     = mapData.name;
        invalidateOptionsMenu();
        // Records this plan as the current map.
        Preferences.setCurrentMapId(ShowMapActivity.this, mapData.id);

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

        ArrayList<ItemState> groupedItemStates = new ArrayList<>();

        // The registry is reset to its default group before stored groups are added, so groups of
        // a previously open plan don't remain.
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


            // Rows with a gid keep it. Rows with gid -1 describe a group by hue in group_val; such
            // a row is added with a fresh id only when no registered group has that hue, and
            // negative hues are skipped.
            if(gid !=-1) {
                ItemState itemState = new ItemState(gid, g_name, description, iconId, value, flag);
                itemState.id = localID;
                groupedItemStates.add(itemState);
            }
            else if (g_val>=0) {

                // hue groups that are not registered yet
                if (MarkerGroupRegistry.INSTANCE.findGroupForHueOrNull(g_val) == null) {
                    int nextId = MarkerGroupRegistry.INSTANCE.nextId.incrementAndGet();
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


        // Route stop ids and route settings come from their own tables through MapUtils.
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
                try {
                    final int routeId = cursor2.getInt(0);
                    String navString = cursor2.getString(1);
                    // Each RouteNav row holds the encoded points of one route index.
                    routeModel.setRoutePoints(routeId, navString);
                    // moveToNext sits inside the try, so a row too large for the cursor window
                    // ends the loop with a toast instead of repeating.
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
                // lat and lon are stored as text and parsed; a malformed value throws and aborts
                // the rest of loadPlan.
                double lat	= Double.parseDouble(cursor3.getString(5));
                double lon	= Double.parseDouble(cursor3.getString(6));
                final String short_info	= this.emptyIfNull(cursor3.getString(7));
                int gid  = cursor3.getInt(8);
                // gid -1 falls back to the group found by the stored hue.
                if(gid==-1)
                    gid  = MarkerGroupRegistry.INSTANCE.findGroupForHue(g_val).position;
                String customLabel  = cursor3.getString(9);

                // The info_title column becomes the title; the address column is assigned to
                // markerItem2.address below.
                MarkerRecord markerItem2 = new MarkerRecord(id, addr, note, gid, short_info);

                markerItem2.createdAt = MapUtils.parseIsoDate(cursor3.getString(10));
                markerItem2.updatedAt = MapUtils.parseIsoDate(cursor3.getString(11));

                markerItem2.timing.routeNumber = cursor3.getInt(12);
                markerItem2.timing.isDone = cursor3.getInt(13)==1;
                markerItem2.timing.doneAt = MapUtils.parseIsoDate(cursor3.getString(14));

                markerItem2.timing.duration = cursor3.getInt(15);
                markerItem2.timing.distance = cursor3.getInt(16);
                markerItem2.timing.visitStartAt = MapUtils.parseIsoDate(cursor3.getString(17));

                markerItem2.priority = cursor3.getInt(18);
                markerItem2.timing.serviceTimeMin = cursor3.getInt(19);
                markerItem2.timing.timeWindowStart = cursor3.getLong(20);
                markerItem2.timing.timeWindowEnd = cursor3.getLong(21);
                markerItem2.timing.arrival = cursor3.getLong(22);
                markerItem2.timing.waitingTime = cursor3.getLong(23);
                markerItem2.timing.geometry = cursor3.getString(24);

                markerItem2.rowId = lId;
                markerItem2.setPosition(lat, lon);
                markerItem2.address = customLabel;

                // Locked because geocoding and import threads also save into the store.
                synchronized (markerRepository) {
                    markerRepository.putMarker(markerItem2);
                }

                // Markers without a location are stored and listed but not drawn.
                if (markerItem2.hasLocation())
                    updateMarkerOnMap(markerItem2.id);

                markerItem2.flags = 0;
                // A done stop shows its completion time as its last-update time.
                if(markerItem2.timing.doneAt!=null)
                    markerItem2.updatedAt = markerItem2.timing.doneAt;
                // Keeps IdGenerator at or above every loaded id. Example: counter 12 and a loaded
                // id 40 raise the counter to 40.
                ensureCounterAtLeast(markerItem2.id);

                cursor3.moveToNext();
            }
            cursor3.close();
            listFragment.resetList();
        }



        // Labelled block, so a cursor failure on the first figure row can skip the whole section
        // with break figures.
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


            boolean refreshList = false;
            try {
                cursor3.moveToFirst();
            } catch (SQLiteBlobTooBigException t) {
                Toast.makeText(ShowMapActivity.this, "Can't read figure data " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                cursor3.close();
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
                    // The latlons text is parsed into the figure's points, which the polyline
                    // below draws.
                    markerItem2.setLatLonsFromString(latLngs);
                    markerItem2.additionalData = additional_info;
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
                // refreshList becomes true after the first figure, so the list resets only when a
                // figure row was read or a read failed.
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
                MarkerRecord markerItem2 = markerRepository.getMarkerById(id);
                // Photo rows reference their marker by poi_id; only the uid is kept in memory.
                markerItem2.photoIds.add(uid);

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
                // Segments accumulate per poi_id in row order in the static markerGroups, which
                // clearAll emptied first.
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

                noteItem.routeName = contactCursor.getString(6);
                noteItem.routeId = contactCursor.getString(7);
                noteItem.routeDate = contactCursor.getString(8);
                noteItem.routeNotes = contactCursor.getString(9);

                // Contact rows are attached to their marker's contacts list by poi_id.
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

                // whenTime is stored as epoch milliseconds.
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

                note.date = new Date(noteCursor.getLong(6));
                // The status and priority columns fill count and total.
                note.count = noteCursor.getInt(7);
                note.total = noteCursor.getInt(8);

                markerRepository.getMarkerById(id).tasks.add(note);
                noteCursor.moveToNext();
            }
            noteCursor.close();
        }


        // Drawn after every marker exists, so leg colours and pins reflect the loaded state.
        redrawRoute(true);
        invalidateOptionsMenu();

        if (toZoom) {

            try {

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
            // With no stored marker the camera stays put.
            if(markerRepository.getMarkerCount()>0) fitMapToMarkers();
        }
    }



    /**
     * Draws one polyline per route stop that has encoded leg geometry, in waypoint order: done
     * legs grey, the first open leg red at zIndex 1.1 and returned, later open legs light red. A
     * route-level encoded line in routeModel.label is drawn too at width 5. Returns null without a
     * map or without an open leg.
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
            // A fresh list is filled with one entry per stop that has geometry, in waypoint order.
            polylines = new ArrayList();

            for (int i = 0; i < routeModel.waypointIds.size(); i++) {
                int tag = routeModel.waypointIds.get(i);
                MarkerRecord marker = StringUtils.findMarkerById(tag, markerRepository);

                if (marker != null && marker.timing != null) {
                    if (marker.timing.geometry != null) {
                        List<LatLng> section = FormatUtils.decodePolyline(marker.timing.geometry);
                        PolylineOptions section_l = new PolylineOptions();
                        section_l.addAll(section);
                        section_l.width(10);

                        if (marker.timing.isDone) {
                            section_l.color(getResources().getColor(R.color.bottomAppBarTextDisabled));
                        } else if (primary) {
                            section_l.zIndex(1.1f);
                            line = section_l;
                            primary = false;
                            section_l.color(Color.RED);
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

            // routeModel.label holds an encoded polyline here and is decoded like leg geometry.
            if (routeModel != null && routeModel.label != null) {
                List<LatLng> section = FormatUtils.decodePolyline(routeModel.label);
                PolylineOptions section_l = new PolylineOptions();
                section_l.addAll(section);
                section_l.width(5);

                // primary is still true only when no open leg was drawn above.
                if (routeModel.active) {
                    section_l.color(getResources().getColor(R.color.bottomAppBarTextDisabled));
                } else if (primary) {
                    // -65536 is 0xFFFF0000, opaque red.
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

            // Framing happens only when at least one point was included, since an empty builder
            // would throw.
            if (zoom && boundsChanged) {
                zoomCameraToBounds(boundsBuilder.build());
            }
        }

        return line;
    }

    public final void refreshAddressList() {
        AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        list.resetList();
    }

    /**
     * Draws the green start pin, replacing the previous one.
     */
    public final void setPositionMarker(LatLng pos) {
        if (startMarker != null) {
            startMarker.remove();
        }

        startMarker = map.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_stars_green)).anchor(0.0f, 0.5f).zIndex(0.0f).draggable(false));
    }

    /**
     * Removes the stop's first occurrence from the route, clears its timing, saves route and
     * marker and updates the badge. A marker not in the route is left untouched.
     */
    public final void removeAddress(MarkerRecord rec) {
        for (int i = 0; i < routeModel.waypointIds.size(); i++) {
            // The Integer is unboxed here, so ids compare by value.
            if (routeModel.waypointIds.get(i) == rec.id) {
                routeModel.waypointIds.remove(i);

                if (detailFragment != null) {
                    resetRouteState();
                }

                rec.timing.clear();
                PlanStore.saveRoute(this, mapData.id, routeModel);
                PlanStore.saveMarker(this, mapData.id, rec);
                updateCountLabel();
                break;
            }
        }
    }

    /**
     * Redraws only the start and end pins: the end pin from endPlace, else from the last result's
     * location, and the start pin likewise. coordinates holds latitude at index 0 and longitude at
     * 1.
     */
    public final void updateMarkers() {
        if (map == null) {
            return;
        }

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

    /**
     * Stores the camera target and zoom as floats for loadPlan to restore; without a map the
     * dereference throws and nothing is saved.
     */
    public final void saveCameraPosition() {
        try {
            Preferences.putFloat(this, "key_20200525_curr_pos_lat", (float) map.getCameraPosition().target.latitude);
            Preferences.putFloat(this, "key_20200525_curr_pos_lon", (float) map.getCameraPosition().target.longitude);
            Preferences.putFloat(this, "key_20200525_curr_pos_zoom", map.getCameraPosition().zoom);
        } catch (Exception exception) {
        }
    }

    /**
     * Turns follow mode on and jumps to the last cached fix; later fixes move the camera through
     * the observer set up in checkLocationServices.
     */
    public final void enableLocationFollow() {
        dialogShowing = true;
        locationIcon.setImageResource(R.drawable.ic_action_location_on);
        Location cached = Geocoder2.INSTANCE.lastLocation;

        if (cached != null) {
            moveCameraToLocation(cached);
        }
    }

    /**
     * mapId -1 saves the screen as a new plan titled by default with the current date-time; any
     * other id updates that plan. On OK, an account without routing that has more than
     * geocodeLimit items gets the buy offer instead of a save.
     */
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

                if ((ShowMapActivity.canUseRouting() || activity.markerRepository.getTotalCount() <= ShowMapActivity.geocodeLimit)) {
                    try {
                        activity.mapData.name = mapName;
                        activity.mapData.description = mapDesc;
                        // sourceId records the previous plan id before id is replaced; for an
                        // update both hold the same id.
                        activity.mapData.sourceId = activity.mapData.id;
                        activity.mapData.id = id;
                        // Saves project, groups, route segments and route together; an exception
                        // shows an error and skips the success steps below.
                        PlanStore.saveRoutePlan(activity, activity.mapData, markerGroups, activity.routeModel);
                        activity.invalidateOptionsMenu();
                        valid = true;
                    } catch (Exception ex) {
                        activity.showErrorDialog(activity.getString(R.string.error_map_not_saved) + ex.getMessage());
                        valid = false;
                    }
                } else {
                    activity.showBuyOffer();
                    valid = false;
                }

                if (valid) {
                    if (mapId == -1L) {
                        Toast.makeText(ShowMapActivity.this, String.format(getResources().getString(R.string.map_pr_saved_successfully), mapName), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShowMapActivity.this, R.string.changes_saved_successfully, Toast.LENGTH_SHORT).show();
                    }

                    ShowMapActivity.this.mapData.name = mapName;
                    ShowMapActivity.this.mapData.description = mapDesc;
                    ShowMapActivity.this.mapTitle = ShowMapActivity.this.mapData.name;
                    invalidateOptionsMenu();

                    Preferences.setCurrentMapId(ShowMapActivity.this, ShowMapActivity.this.mapData.id);
                }
            }
        };

        builder.setPositiveButton(android.R.string.ok, onOk).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // New maps default to the current date-time as title.
        titleInput.setText(mapId == -1L ? FormatUtils.currentDateTime() : this.mapData.name);
        descInput.setText(this.mapData.description);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog can't be dismissed by tapping outside. File names are the yyyy-MM-dd_HHmmss
     * timestamp plus the extension.
     */
    public final void showExportDialog() {
        CharSequence[] listItems = new CharSequence[]{"Excel", "GPX", "KML"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.select_file_type));
        builder.setItems(listItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.getTimestamp() + ".xls", ExportFormat.XLS);
                } else if (item == 1) {
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.getTimestamp() + ".gpx", ExportFormat.GPX);
                } else {
                    ShowMapActivity.this.exportFile(ShowMapActivity.this.getTimestamp() + ".kml", ExportFormat.KML);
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

    /**
     * Writes into the app's external Downloads folder. The XLS writer gets routeModel, while the
     * GPX and KML writers get only the path; a successful write opens a share dialog naming the
     * path.
     */
    public final void exportFile(String fileName, ExportFormat type) {
        File excelDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String outputFile = new File(excelDir, fileName).getAbsolutePath();

        if (type == ExportFormat.XLS) {
            try {
                RouteExporter excelWriter = new RouteExporter(getBaseContext(), routeModel);
                excelWriter.export(outputFile);
                String savedMessage = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(savedMessage + outputFile, outputFile);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.failed_to_save) + outputFile, Toast.LENGTH_LONG).show();
            }
        }

        if (type == ExportFormat.GPX) {
            try {
                new GpxWriter().write(outputFile);
                String savedMessage = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(savedMessage + outputFile, outputFile);
            } catch (Exception ex) {
                showErrorDialog(StringUtils.newBuilder("Can't save file. \n Error: ").append(ex.getMessage()).toString());
            }
        } else if (type == ExportFormat.KML) {
            try {
                new KmlConverter().exportKml(outputFile);
                String savedMessage = getResources().getString(R.string.data_has_been_saved);
                showShareDialog(savedMessage + outputFile, outputFile);
            } catch (Exception e2) {
                Toast.makeText(getBaseContext(), getString(R.string.failed_to_save) + outputFile, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second geocoding stage: on a new thread, turns each found Address into a stored marker and
     * collects the unmatched rows, posting UI work with runOnUiThread. The loop stops early when
     * dialogOpen becomes true; a null array goes straight to dismissing the dialog.
     */
    public void geocodeAddresses(SparseArray<Address> addresses) {
        // Replaces the horizontal progress dialog with a spinner for this stage.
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

                    for (int i = 0; i < addresses.size() && !activity.dialogOpen; i++) {
                        int key = addresses.keyAt(i);
                        Address address = addresses.get(key);

                        if (address == null) {
                            // A null Address means the lookup failed. The key and the row's own
                            // address text are collected for the results runnable.
                            for (int j = 0; j < activity.addressData.indices.length; j++) {
                                if (activity.addressData.indices[j] == key) notFoundAddresses.append(key, activity.addressData.polylines.get(j));
                            }
                        } else {
                            int index = -1;
                            int addressIndex = Integer.valueOf(key);

                            // For an import row (key found in addressData.indices) the marker is
                            // first created from the row's own fields; key 0 skips that lookup.
                            if (activity.addressData != null && addressIndex != 0) {
                                for (int j = 0; j < activity.addressData.indices.length; j++) {
                                    if (activity.addressData.indices[j] == addressIndex) {
                                        index = j;
                                        break;
                                    }
                                }

                                if (index != -1) {
                                    int index2 = activity.findMarkerTypeIndex(activity.addressData.names.get(index));
                                    MarkerRecord rec = new MarkerRecord(activity.addressData.indices[index], activity.addressData.addresses.get(index), activity.addressData.instructions.get(index), index2, activity.addressData.maneuvers.get(index));
                                    rec.address = activity.addressData.polylines.get(index);
                                    activity.markerRepository.saveMarker(activity, activity.mapData.id, rec);
                                }
                            }

                            // A search with a single result and no existing record becomes a new
                            // default-group marker named from the joined address lines, or from
                            // geocodeState.address when given. Example: lines "10 Main St" and
                            // "Springfield" join to "10 Main St, Springfield".
                            MarkerRecord rec = StringUtils.findMarkerById(key, activity.markerRepository);
                            if (rec == null && addresses.size() == 1) {
                                String addr = "";
                                for (int lineIndex = 0; lineIndex <= address.getMaxAddressLineIndex(); lineIndex++) {
                                    addr = addr + address.getAddressLine(lineIndex);
                                    if (lineIndex != address.getMaxAddressLineIndex()) {
                                        addr = addr + ", ";
                                    }
                                }

                                if (activity.geocodeState.address == null && addr != null) {
                                    rec = new MarkerRecord(IdGenerator.INSTANCE.nextId(), addr, "", MarkerGroupRegistry.INSTANCE.getDefaultGroup().position, "");
                                } else {
                                    rec = new MarkerRecord(IdGenerator.INSTANCE.nextId(), activity.geocodeState.address, "", MarkerGroupRegistry.INSTANCE.getDefaultGroup().position, "");
                                }

                                rec.address = addr;
                            }

                            rec.setPosition(address.getLatitude(), address.getLongitude());

                            // Without a stored address the feature name becomes the title, else
                            // "Info".
                            if (rec.getAddress() == null || rec.getAddress().isEmpty()) {
                                if (address.getFeatureName() != null) {
                                    rec.title = address.getFeatureName();
                                } else {
                                    rec.setDescription("Info");
                                    rec.title = "Info";
                                }
                            }

                            activity.markerRepository.saveMarker(activity, activity.mapData.id, rec);
                            activity.runOnUiThread(new MarkerUiRunnable(activity, addresses, rec));
                            foundAddressCount++;
                        }
                    }

                    // Saved once after the loop, since findMarkerTypeIndex may have registered new
                    // group names.
                    PlanStore.saveGroups(activity, activity.mapData.id);
                    activity.runOnUiThread(new GeocodeResultsRunnable(activity, foundAddressCount, list, notFoundAddresses, addresses));
                }

                // Dismisses whichever dialog progressDialog holds at this point, normally the
                // spinner created above.
                ShowMapActivity.this.progressDialog.dismiss();
            }
        });

        thread.start();
    }

    /**
     * Android O and later only: starts NavigationService with the navigation extras when it isn't
     * running, otherwise broadcasts the same extras locally to the running service. Older versions
     * do nothing here; navigateTo handles them.
     */
    public final void startNavigation(int waypointId, boolean optimized) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (navigationService == null) {
                // The instance is kept for its class, which builds the intents and the
                // running-service check.
                navigationService = new NavigationService();
            }

            boolean dataSent = false;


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
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    public void showGeocoderError(String message) {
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

    /**
     * Fills action_nav_data with plan id, stop id and the overlay flag, plus the route end
     * (endPlace, else the last result) as a LocationData under ADDRESS. An error is reported to
     * Crashlytics and the intent goes out without the address.
     */
    public final void putNavigationExtras(Intent intent, int waypointId, boolean optimized) {
        intent.setAction("action_nav_data");
        intent.putExtra("MAP_ID", mapData.id);
        intent.putExtra("poiid", waypointId);
        intent.putExtra("hasoverlay", optimized);

        try {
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
     * Before layout the bar reports 0, so the theme's actionBarSize is used instead; 0 when that
     * attribute doesn't resolve.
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

    /**
     * Enables the bottom-bar marker button and colours its text to match; disabled text uses the
     * disabled colour.
     */
    public final void setBottomBarMarkerEnabled(boolean enabled) {
        if (enabled) {
            ((CustomImageView) findViewById(R.id.bottombar_marker)).setEnabled(true);
            ((TextView) findViewById(R.id.bottombar_marker_text)).setTextColor(getResources().getColor(R.color.amzColor));
        } else {
            ((CustomImageView) findViewById(R.id.bottombar_marker)).setEnabled(false);
            ((TextView) findViewById(R.id.bottombar_marker_text)).setTextColor(getResources().getColor(R.color.bottomAppBarTextDisabled));
        }
    }


    /**
     * Returns the most accurate last known location with its address, or null when location access is denied.
     */
    public final LocationData getLastKnownLocationData() {
        try {
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService("location");
            Iterator<String> iterator = locationManager.getProviders(true).iterator();
            Location bestLocation = null;
            while (iterator.hasNext()) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(iterator.next());
                // Keeps the provider fix with the smallest accuracy radius; on a tie the first one
                // stays.
                if (lastKnownLocation == null
                        || bestLocation != null && !(lastKnownLocation.getAccuracy() < bestLocation.getAccuracy())) {
                    continue;
                }
                bestLocation = lastKnownLocation;
            }
            LocationData data = new LocationData();
            if (bestLocation == null) {
                // No fix gives an empty LocationData, not null; null is returned only when
                // location access throws a SecurityException.
                return data;
            }
            LatLng latLng = new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());
            data.location = latLng;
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
                    // Only the first address line is used; any Geocoder failure leaves label null.
                    addressLine = "" + address.getAddressLine(0);
                } catch (Exception e) {
                    addressLine = null;
                }
            }
            data.label = addressLine;
            return data;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Asks for fine location under request 60 when neither fine nor coarse is granted; otherwise
     * checks that location services are on.
     */
    public final void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 60);
            return;
        }
        checkLocationServices();
    }

    /**
     * Maps a dataset group cell to a group position. Digits-only values of 10000 or more select
     * the registered group at value - 10000; other text is registered or matched by name. Empty,
     * null or failing input gives the default group. Example: "10002" picks the group at 2, while
     * "7" is treated as a name.
     */
    public final int findMarkerTypeIndex(String typeInput) {
        if (typeInput != null && !typeInput.equals("")) {
            try {
                if (TextUtils.isDigitsOnly(typeInput)) {
                    try {
                        int group = Integer.parseInt(typeInput);
                        if (group >= 10000) {
                            return MarkerGroupRegistry.INSTANCE.getGroupAt(group - 10000).position;
                        }
                    } catch (Exception ignore) {
                    }
                }
                return MarkerGroupRegistry.INSTANCE.assignGroupName(typeInput, true);
            } catch (Exception ex) {
                return MarkerGroupRegistry.INSTANCE.getDefaultGroup().position;
            }
        }
        return MarkerGroupRegistry.INSTANCE.getDefaultGroup().position;
    }

    /**
     * Raises IdGenerator's counter to newCounter when it is lower. Example: counter 12 and id 40
     * set it to 40; counter 50 stays.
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
     * inflated layout through the shared endIcon generator, which replaces that generator's content
     * view.
     */
    public Bitmap createMarkerBitmap(MarkerRecord marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.lay_marker, null);
        ((ImageView) view.findViewById(R.id.img_marker))
                .setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(marker.groupId));
        TextView labelView = (TextView) view.findViewById(R.id.tv_marker_label);
        String label;
        if (isInSelection(marker.id)) {
            label = Integer.toString(getMarkerLabelNumber(marker.id));
            labelView.setText(label);
            PoiMeta meta = marker.timing;
            if (meta.isDone) {
                labelView.setBackgroundResource(R.drawable.marker_label_done);
            } else {
                long statusCode = meta.arrival;
                // An arrival of -2 or -3 or a negative waiting time draws the error badge;
                // otherwise a priority-1 stop gets the priority badge.
                if (statusCode != -3L && statusCode != -2L && meta.waitingTime >= 0L) {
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
        endIcon.setContentView(view);
        endIcon.setBackground(null);
        return endIcon.makeIcon(label);
    }

    /**
     * Runs once (prompt key with count 1) and only while no unit is stored: derives the unit from
     * the last known address, and the listener handles an address that arrives later.
     */
    public final void setupDistanceUnitFromLocale() {
        try {
            boolean askForLocale = Preferences.shouldPrompt(this, "key_20210324_setup_country_distance_type", 1);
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
     * 1-based position in the route, or -1. Example: waypoints [8, 3, 5] give marker 3 the label
     * 2.
     */
    public final int getMarkerLabelNumber(int markerId) {
        for (int i = 0; i < routeModel.waypointIds.size(); ++i) {
            Integer current = routeModel.waypointIds.get(i);
            if (current.intValue() == markerId) {
                return i + 1;
            }
        }
        return -1;
    }

    public final void saveDistanceUnitFromAddress(Address address) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getFloat("distanceType", 0.0F) == 0.0F && address != null
                    && address.getCountryCode() != null) {
                // miles for the US, kilometres elsewhere
                distanceUnitFactor = "US".equalsIgnoreCase(address.getCountryCode()) ? 1.609344F : 1.0F;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat("distanceType", distanceUnitFactor);
                editor.commit();
                // Mirrors the new factor into the settings list preference.
                updateDistanceUnits();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Checks location services, then asks the fused client for its last fix; LastLocationListener
     * handles the result and any error is ignored.
     */
    public final void requestLastLocation() {
        try {
            checkLocationServices();
            Geocoder2 geocoder = Geocoder2.INSTANCE;
            LastLocationListener listener = new LastLocationListener(this);
            geocoder.locationClient.getLastLocation().addOnCompleteListener(listener);
        } catch (Exception ex) {
        }
    }

    /**
     * Looks the style up by name at run time, so a missing style gives 0 rather than a compile
     * error.
     */
    public final int getIconTextStyle(int index) {
        int styleId = 0;
        try {
            styleId = getResources().getIdentifier("style/iconFactoryText" + index, null, getPackageName());
        } catch (Exception ex) {
        }
        return styleId;
    }

    /**
     * Clears the screen and saves a new empty project named with the current date-time.
     */
    public final void resetProject() {
        setProjectNames(FormatUtils.currentDateTime(), "");
    }

    public final String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * clearAll sets mapData.id to -1 first; whatever id saveProject leaves in mapData becomes the
     * current map id.
     */
    public final void setProjectNames(String name, String description) {
        clearAll();
        ProjectInfo info = mapData;
        info.name = name;
        info.description = description;
        PlanStore.saveProject(this, info);
        Preferences.setCurrentMapId(this, mapData.id);
        Preferences.setCurrentMapId(this, mapData.id);
        mapTitle = mapData.name;
        invalidateOptionsMenu();
    }

    /**
     * Copies the stored search set; order follows the set returned by SharedPreferences.
     */
    public ArrayList<String> getRecentSearches() {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(PreferenceManager.getDefaultSharedPreferences(this)
                .getStringSet("ADDRESS_SEARCHES", new LinkedHashSet<>()));
        return list;
    }

    /**
     * Asks the review service for review info on its connection; ReviewFlowListener receives the
     * result on the main-thread executor. onCreate calls it right after building reviewManager.
     */
    public final void requestInAppReview() {
        ReviewService service = reviewManager.service;
        ReviewService.LOGGER.log(4, "requestInAppReview (%s)", new Object[]{service.packageName});
        ReviewTaskSource taskSource = new ReviewTaskSource<>();
        service.connection.post(new ReviewRequestRunnable(service, taskSource, taskSource));
        MapEvent task = taskSource.task;
        ReviewFlowListener listener = new ReviewFlowListener(this);
        Executor executor = ReviewExecutors.MAIN_THREAD;
        task.listenerQueue.add(new CompleteListenerEntry<>(executor, listener));
        task.notifyListeners();
    }

    /**
     * List tap. A marker with a map pin is centred at zoom 15 and its info window opened; one
     * without a pin offers manual placement. A figure is framed, then a type-5 figure shows
     * directions and other types open the figure editor.
     */
    @Override
    public void onItemClicked(int listIndex) {
        refreshAddressList();
        MapItem selectedItem = markerRepository.findById(listIndex);
        if (selectedItem instanceof MarkerRecord) {
            MarkerRecord markerItem = (MarkerRecord) selectedItem;
            Marker marker = markerItem.marker;
            if (marker != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15.0F));
                if (!markerItem.marker.isVisible()) {
                    Toast.makeText(this, "Marker '" + markerItem.getTitle()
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
            if (figureItem.type == 5) {
                int roadId = figureItem.id;
                new DirectionsPresenter(this, map, mapData.id).showDirections(roadId);
            } else {
                showFigureEditDialog(figureItem.id);
            }
        }
    }

    /**
     * Returns the first record whose info window is open, or null.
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
     * Adds UpgradeDialogFragment; when the commit fails after state save, a plain AlertDialog with
     * the same offer is shown instead.
     */
    public final void showBuyOffer() {
        try {
            UpgradeDialogFragment fragment = new UpgradeDialogFragment();
            fragment.listener = new UpgradeDialogFragment.Listener() {
                @Override
                public void onUpgrade() {
                    ShowMapActivity.this.openUpgrade();
                }

                @Override
                public void onCancel() {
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
    public void onRouteCreated(int position) {
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
    }

    /**
     * Date and time joined by an underscore with no colons, so the result can be part of a file
     * name.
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
                ShowMapActivity.this.openUpgrade();
            }
        }).setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.create().show();
    }

    /**
     * Long press. A marker with a location starts navigation; a figure other than type 5 opens the
     * editor; a type-5 figure whose stored route has stops opens directions in the browser.
     */
    @Override
    public void onItemLongClicked(int toolbarId) {
        refreshAddressList();
        MapItem listItem = markerRepository.findById(toolbarId);
        if (listItem == null) {
            return;
        }
        if (listItem instanceof MarkerRecord && ((MarkerRecord) listItem).hasLocation()) {
            if (dialogOpen) {
                return;
            }
            onNavigateClicked(toolbarId);
        } else if (listItem instanceof FigureRecord) {
            FigureRecord figureItem = (FigureRecord) listItem;
            int routeType = figureItem.type;
            if (routeType != 5) {
                showFigureEditDialog(figureItem.id);
                return;
            }
            if (routeType == 5) {
                try {
                    Gson gson = new Gson();
                    // additionalData holds the route settings as JSON; parse errors are ignored.
                    RouteSettings rawRoute = gson.fromJson(figureItem.additionalData, RouteSettings.class);
                    if (rawRoute != null) {
                        if (rawRoute.stops.size() > 0) {
                            if (dialogOpen == false)
                                MapUtils.openDirectionsInBrowser(this, rawRoute);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Builds the TapTarget that showRouteTutorial shows for a view id, with the given title and
     * description.
     */
    public final TapTarget createTooltip(int resViewId, String message, String tag) {
        View v = findViewById(resViewId);
        TapTarget tv = TapTarget.forView(v, message, tag);
        tv.cancelable(false);
        tv.dimColor(android.R.color.darker_gray);
        tv.outerCircleColor(R.color.colorPrimary2);
        tv.targetCircleColor(R.color.white);
        tv.titleTextColor(android.R.color.white);
        tv.descriptionTextColor(android.R.color.white);
        tv.transparentTarget(true);
        tv.outerCircleAlpha(0.96f);
        tv.titleTextSize(20);

        // Later calls override earlier ones: the title colour ends as R.color.white and
        // transparentTarget ends false.
        tv.titleTextColor(R.color.white);
        tv.descriptionTextSize(12);

        Typeface tfC = Typeface.SANS_SERIF;
        if (tfC == null) {
            throw new IllegalArgumentException("Cannot use a null typeface");
        }
        tv.titleTypeface(tfC);
        tv.descriptionTypeface(tfC);

        tv.drawShadow(true);
        tv.cancelable(false);
        tv.tintTarget(true);
        tv.transparentTarget(false);
        tv.targetRadius(30);

        return tv;
    }

    /**
     * Adds AskForRatingFragment in the given mode; a commit after state save is dropped.
     */
    public final void showRatingDialog(int mode) {
        try {
            AskForRatingFragment fragment = new AskForRatingFragment();
            fragment.rating = mode;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(fragment, fragment.getTag());
            transaction.commit();
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onRouteEdited(int figureId) {
        showFigureEditDialog(figureId);
    }

    /**
     * Names of 35 or more characters are cut to their first 35 plus "...", so a 40-character name
     * keeps 35 and a name of exactly 35 just gains "...".
     */
    public Bitmap createTextMarkerBitmap(MarkerRecord marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.lay_marker_text, null);
        ImageView textImage = (ImageView) view.findViewById(R.id.img_marker_text);
        IconGenerator textGenerator = labelBitmapFactory;
        String name = marker.getTitle();
        String label = "";
        if (name != null) {
            try {
                if (name.length() >= 35) {
                    name = name.substring(0, 35) + "...";
                }
            } catch (Exception ex) {
                name = "";
            }
        } else {
            name = "";
        }
        // The name is rendered by labelBitmapFactory, and the composite is then rendered by
        // endIcon. This variant has only the done and to-do badge backgrounds, with no error
        // or priority variant.
        textImage.setImageBitmap(textGenerator.makeIcon(name));
        TextView labelView = (TextView) view.findViewById(R.id.tv_marker_label_text);
        if (isInSelection(marker.id)) {
            label = Integer.toString(getMarkerLabelNumber(marker.id));
            labelView.setText(label);
            if (marker.timing.isDone) {
                labelView.setBackgroundResource(R.drawable.marker_label_done);
            } else {
                labelView.setBackgroundResource(R.drawable.marker_label_todo);
            }
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
        endIcon.setContentView(view);
        endIcon.setBackground(null);
        return endIcon.makeIcon(label);
    }

    /**
     * 20 px padding. Before the map is laid out newLatLngBounds throws, and the camera stays where
     * it is.
     */
    public final void zoomCameraToBounds(LatLngBounds bounds) {
        try {
            float oldZoom = map.getCameraPosition().zoom;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
            map.moveCamera(cu);
            // a single point zooms in to the maximum, so step back out
            if (map.getCameraPosition().zoom == map.getMaxZoomLevel()) {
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
    public void onRouteDeleted(int itemId) {
        refreshAddressList();
    }

    /**
     * Hides the route sheet rather than removing it, so it keeps its state and showBottomSheet can
     * show it again.
     */
    public final void hideRouteView() {
        if (detailFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            transaction.hide(detailFragment);
            transaction.commit();
        }
    }

    /**
     * Zooms to 16 on the fix, then runs the one-time unit setup from the locale.
     */
    public final void moveCameraToLocation(Location location) {
        try {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        setupDistanceUnitFromLocale();
    }

    /**
     * Imports a shared map's points: each keeps its own poiId, gets its group by hue, is saved
     * and, when located, drawn; the id counter is raised past it.
     */
    public final void addPoints(com.garraren.maps.batchgeocode.export.Map exportMap) {
        for (int index = 0; index < exportMap.list.size(); index++) {
            com.garraren.maps.batchgeocode.export.Point point = exportMap.list.get(index);
            int poiId = point.poiId;
            String title = emptyIfNull(point.title);
            String description = emptyIfNull(point.desc);
            float gid = point.gid;
            double lat = point.lat;
            double lon = point.lon;
            ItemState group = MarkerGroupRegistry.INSTANCE.findGroupForHue(gid);
            MarkerRecord marker = new MarkerRecord(poiId, title, description, group.position, emptyIfNull(point.short_info));
            marker.parentId = -1L;
            marker.setPosition(lat, lon);
            markerRepository.saveMarker(this, mapData.id, marker);
            if (marker.hasLocation()) {
                updateMarkerOnMap(marker.id);
            }
            ensureCounterAtLeast(marker.id);
        }
        refreshAddressList();
    }

    /**
     * Skipped while the activity is finishing.
     */
    public final void showLocationPermissionDialog() {
        try {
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


	/**
	 * Replaces the current content with the imported map (groups, markers and figures).
	 * @param map
	 */
	public final void importMap(final com.garraren.maps.batchgeocode.export.Map map)
	{
		try
		{
			// The import replaces the current content: clearAll empties the screen and
			// resetProject creates a new project to hold it.
			clearAll();
			resetProject();
			boolean launch = false;
			int count = map.list.size() + map.list_figure.size();
			// Points and figures count together against the free limit. Over it the buy offer
			// shows, and the import continues only when Preferences.checkLimit allows.
			if (canUseRouting() == false && count > ShowMapActivity.geocodeLimit)
			{
				showBuyOffer();
				launch = true;
			}
			if (!launch || Preferences.checkLimit(this))
			{
				importGroups(map);
				addPoints(map);

				addFiguresFromMap(map);
				mapTitle = map.title;
				// The shared title becomes the project's name, so a plan loaded again keeps it.
				if (map.title != null)
				{
					mapData.name = map.title;
					PlanStore.saveProject(this, mapData);
				}
				invalidateOptionsMenu();

				Toast.makeText(this, "Successfully imported map '"+map.title+"'", Toast.LENGTH_SHORT).show();

				invalidateOptionsMenu();
				if (markerRepository.getMarkerCount() > 0)
					fitMapToMarkers();
			}
		} catch (Exception ex)
		{
			showErrorDialog("Can't open file. \n Error: " + ex.getMessage());
		}

	}

	/**
	 * gid -1 creates a group, any other value edits the registered one; delete is offered for ids
	 * other than -1 and 0. Saving and deleting both require the routing entitlement, else the buy
	 * offer shows.
	 */
	public void showEditGroupDialog(int gid, final GroupAdapter listAdapter)
	{
		LayoutInflater inflater = LayoutInflater.from(ShowMapActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(ShowMapActivity.this);
		final View layout = inflater.inflate(R.layout.edit_group_details, null);
		builder.setView(layout);
		builder.setTitle(getString(R.string.status));
		final EditText nameEdit = (EditText)layout.findViewById(R.id.edit_groupName);
		final EditText descEdit = (EditText)layout.findViewById(R.id.edit_groupDesc);
		final Spinner spinnerIcons = (Spinner)layout.findViewById(R.id.spinner_icons);

		spinnerIcons.setAdapter(new SpinnerIconAdapter(this, MarkerGroupRegistry.GROUP_ICONS));
		final int gid1 = gid;
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (!canUseRouting()) {
					// show appropriate fragment
					showBuyOffer();
					return;
				}

				ItemState grp;
				if (gid1 == -1) {
					grp =new ItemState(MarkerGroupRegistry.INSTANCE.nextId.incrementAndGet());
				} else
					grp = MarkerGroupRegistry.INSTANCE.getGroupAt(gid1);

				grp.name = (nameEdit.getText().toString());
				grp.description = descEdit.getText().toString();
				// The spinner's icon position is stored in the group's count field.
				grp.count = spinnerIcons.getSelectedItemPosition();
				if (gid1 == -1)	// for existing group key already exists in map
					MarkerGroupRegistry.INSTANCE.groups.put(grp.position, grp);

				ContentValues values = PlanStore.groupValues(mapData.id, grp);
				// saveRow returns the row id, which is kept so later edits update the same row.
				grp.id = PlanStore.saveRow("Groups", grp.id, ShowMapActivity.this, values);
				listAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}			        	
		});
		if (gid != -1 && gid != 0) {
			final int gid2 = gid;
			builder.setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (!canUseRouting()) {
						// show appropriate fragment
						showBuyOffer();
						return;
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(ShowMapActivity.this);

					builder.setMessage("Do you really want to delete this group of markers?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// User clicked OK button
									ItemState grp = MarkerGroupRegistry.INSTANCE.getGroupAt(gid2);
									int groupId = grp.position;
									// collect markers belonging to the group
									ArrayList<Integer> markerIds = new ArrayList<>();
									for (Map.Entry<Integer, MarkerRecord> entry : markerRepository.markers.entrySet()) {
										MarkerRecord pm = entry.getValue();
										if (pm.groupId == groupId)
											markerIds.add(Integer.valueOf(pm.id));
									}
									AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
									for (Integer markerId : markerIds) {
										Marker marker = markerRepository.getMarkerById(markerId).marker;
										if (marker != null)
											marker.remove();
										markerRepository.removeById(ShowMapActivity.this, mapData.id, markerId);
									}
									list.resetList();
									refreshAddressList();
									resetRouteState();
									// The group itself goes only after all its markers are
									// removed.
									MarkerGroupRegistry.INSTANCE.groups.remove(Integer.valueOf(grp.position));
									PlanStore.deleteRow("Groups", grp.id, ShowMapActivity.this);
									listAdapter.notifyDataSetChanged();
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// User cancelled the dialog 
								}
							});
					android.app.AlertDialog alert = builder.create();
					alert.show();
				}


			});
		}

		if (gid != -1)
		{
			ItemState grp = MarkerGroupRegistry.INSTANCE.getGroupAt(gid);
			nameEdit.setText(grp.name);
			descEdit.setText(grp.description);

			spinnerIcons.setSelection(grp.count);

		}
		builder.create().show();

	}

	/**
	 * Adds each figure of a shared map as type 1 with its colour and stored points, draws and
	 * saves it, and raises the id counter past its id.
	 */
	public final void addFiguresFromMap(final com.garraren.maps.batchgeocode.export.Map map)
	{
		AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);

		for (int i = 0; i < map.list_figure.size(); i++)
		{
			XFigure pxp = map.list_figure.get(i);
			FigureRecord fm = new FigureRecord(pxp.poiId, 1, pxp.col, pxp.title, pxp.desc, pxp.short_info);
			fm.rowId = -1L;

			fm.setLatLonsFromString(pxp.pos);

			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.addAll(fm.points);
			polylineOptions.color(fm.color);
			fm.polyline = (this.map.addPolyline(polylineOptions));
			markerRepository.saveFigure(this, mapData.id, fm);

			ensureCounterAtLeast(fm.id);

		}
		if (list != null)
			list.resetList();
	}

	public void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage(message)
				.setTitle("Error")
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * A geo: URI becomes a marker named "geo" at lat,lon, and the camera moves to zoom z (default
	 * 15). Nothing happens when a free account is at the item limit, and parse errors are ignored.
	 */
	public final void handleGeoUri(Uri uri)
	{
		if (checkMarkerLimit()) return;

		Map<String, String> params = null;
		try {
			params = parseUriParams(new URI(uri.toString()));
			for (Map.Entry<String,String> entry : params.entrySet()) {
			}
			double lat = Double.parseDouble(params.get("lat"));
			double lon = Double.parseDouble(params.get("lon"));
			int zoom = 15;
			if (params.containsKey("z"))
				zoom = Integer.parseInt(params.get("z"));

			// Move the map so that it is centered on the given point.
			LatLng locationPoint =  new LatLng(lat, lon);
			addNamedMarker( "geo", locationPoint);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, zoom));

		} catch (Exception e) {
		}

	}

	/**
	 * Shows a TapTarget on the route button with the directions icon; tapping it dismisses the tip
	 * and toggles the route sheet. Failures are ignored.
	 */
	public final void showRouteTutorial() {
		try {
			Drawable icon = getResources().getDrawable(R.drawable.ic_action_directions_amz, null);
			TapTarget state = createTooltip(R.id.bottombar_2, getResources().getString(R.string.route_stops_tutorial_1), getResources().getString(R.string.route_stops_tutorial_2));
			if (icon == null)
				throw new IllegalArgumentException("Cannot use null drawable");
			state.icon(icon);
			icon.setBounds(new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));

			TapTargetView.showFor(this, state, new TapTargetView.Listener() {

				@Override
				public void onTargetClick(TapTargetView helper) {
					helper.dismiss(true);
					helper.dismiss(true);
					if (detailFragment != null && detailFragment.isVisible())
						hideRouteView();
					else
						showBottomSheet(false);


				}
			});

		} catch (Exception ex) {
		}
	}

	/**
	 * Shows a cancelable progress dialog and starts KmlImporter's ImportTask with either a file
	 * path or raw bytes; the importer gets this activity as its host.
	 */
	public final void processImportFile(String parameter, byte[] content) {
		try {
			progressDialog = ProgressDialog.show(this,  null,
					"Processing file ...", true,
					true, null);
			progressDialog.setCanceledOnTouchOutside(false);

			KmlImporter importer = new KmlImporter();
			importer.host = this;
			if (parameter != null)
				importer.new ImportTask(parameter).execute();
			else {
				importer.new ImportTask(content).execute();
			}
		} catch (Exception ex) {
			showErrorDialog("Can't open file. \n Error: " + ex.getMessage());
		}
	}

	public void showMessageDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setMessage(msg)
				.setTitle(title)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Adds imported groups whose hue isn't registered yet, each with a fresh id. For a registered
	 * hue only the name is updated, and only when the imported name isn't a default "Group 0" to
	 * "Group 9"; negative hues are skipped.
	 */
	public final void importGroups(final com.garraren.maps.batchgeocode.export.Map map)
	{
		ArrayList<ItemState> adding = new ArrayList<>();
		for (int i = 0; i < map.list_group.size(); i++)
		{
			final XGroup g = map.list_group.get(i);

			float nu = g.gid;
			String name = g.name;

			if (nu >= 0)
			{
				ItemState gx = MarkerGroupRegistry.INSTANCE.findGroupForHueOrNull(nu);
				if (gx == null)
				{
					final int gid = MarkerGroupRegistry.INSTANCE.nextId.incrementAndGet();
					int grpicon = MarkerGroupRegistry.INSTANCE.indexOfHue(nu);
					adding.add(new ItemState(gid, name, "", grpicon, "", 0));
				}
				else
				{
					try {
						// keep the existing name if the imported one is the default "Group <index>"
						boolean defaultName = false;
						// Example: "Group 3" keeps the registered name, while "Group 12" or
						// "Clients" replaces it.
						for (int k = 0; k < 10; k++) {
							if (name.equals("Group " + k)) {
								defaultName = true;
								break;
							}
						}
						if (!defaultName)	gx.name = name;
					} catch (Exception ignored) {}
				}
			}
		}
		MarkerGroupRegistry.INSTANCE.addGroups(adding);
	}

	/**
	 * Displays a dialog with a more detailed explanation, cancel button and button to zoom to marker
	 * @param markerId
	 */
	public void showRouteNotFoundDialog(final int markerId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// inflate and set custom dialog layout
		View layout = inflater.inflate(R.layout.dialog_route_not_found_with_details, null);
		builder.setView(layout);
		builder.setPositiveButton(getResources().getString(R.string.ok_i_understand), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.view_on_map), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShowMapActivity.zoomToMarker(ShowMapActivity.this,markerId);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();

		String roadSnapOptions = "-";
		// The dialog names the stop by its title, else its address, else "-".
		for (MarkerRecord pm : markerRepository.getMarkers())
			if (pm.id==markerId) {
				if (pm.getTitle()!=null && pm.getTitle().length()>0)
					roadSnapOptions = pm.getTitle();
				else if (pm.getAddress()!=null && pm.getAddress().length() > 0)
					roadSnapOptions = pm.getAddress();
			}
		String msg = String.format("%s %s", getString(R.string.route_error_details_1), roadSnapOptions);
		((TextView)dialog.findViewById(R.id.noroute_header1)).setText(msg);
	}

	/**
	 * Parses KML from a path or a stream. Type-1 placemarks become markers that are also added to
	 * the route, and type-2 placemarks become polylines coloured by the style hue. An account
	 * without routing stops at geocodeLimit stored items and gets the limit prompt after the list
	 * refresh. A failure shows a toast.
	 */
	public final void readKmlFile(String fileName, InputStream content) {
		KmlConverter converter = new KmlConverter();

		try {
			Kml kml;
			if (fileName != null)
				kml = new Serializer().read(new File(fileName));
			else
				kml = new Serializer().read(content);

			if (kml!=null)
				converter.collectFeatures(kml.getFeature());
			AddressListFragment list = (AddressListFragment)getFragmentManager().findFragmentById(R.id.list_pane);
			if (fileName != null)
				PackageVerifier.isTrustedPackage(fileName);
			boolean exceedsLimit = false;

			for (PlacemarkRecord placemark : converter.placemarks) {
				// Checked before each placemark, so the import stops once the total reaches
				// geocodeLimit.
				if (!canUseRouting() && markerRepository.getTotalCount() >= geocodeLimit) {
					exceedsLimit = true;
					break;
				}
				if (placemark.type == 1) {
					int pi = IdGenerator.INSTANCE.nextId();
					String name = placemark.name;
					String description = MapUtils.nullToEmpty(placemark.description);
					float hue = converter.parseHue(placemark.styleUrl);
					double lat = placemark.coordinates.get(0).getLatitude();
					double lon = placemark.coordinates.get(0).getLatitude();
					lat = placemark.coordinates.get(0).getLatitude();
					lon = placemark.coordinates.get(0).getLongitude();
					ItemState grp;

					grp = MarkerGroupRegistry.INSTANCE.findGroupForHue(hue);

					MarkerRecord pm = new MarkerRecord(pi, name, description, grp.position, "");
					pm.rowId = -1L;
					pm.setPosition(lat, lon);
					markerRepository.saveMarker(this, mapData.id, pm);

					// Adding to the route goes through selectMarker, so free accounts stop gaining
					// stops at 10, with the buy offer.
					selectMarker(pm);
					updateMarkerOnMap(pm.id);

					ensureCounterAtLeast(pm.id);


				} else if (placemark.type == 2) {

					int pi = IdGenerator.INSTANCE.nextId();
					String name = placemark.name;
					String description = MapUtils.nullToEmpty(placemark.description);
					float hue = converter.parseHue(placemark.styleUrl);
					// Full saturation and value give a pure colour of the parsed hue: hue 120
					// yields opaque green.
					float[] hsv = new float[]{0, 1, 1};
					hsv[0] = hue;
					int color = Color.HSVToColor(hsv);
					FigureRecord fm = new FigureRecord(pi, 1, color, name, description, "");
					ArrayList<LatLng> points = new ArrayList<>(0);
					// set points
					for (Coordinate c : placemark.coordinates)
						points.add(new LatLng(c.getLatitude(), c.getLongitude()));
					fm.points = points;
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.color(color);
					polylineOptions.addAll(fm.points);

					fm.polyline = map.addPolyline(polylineOptions);
					markerRepository.saveFigure(this, mapData.id, fm);

				}
			}
			list.resetList();

			invalidateOptionsMenu();

			if (markerRepository.getMarkerCount() > 0)
				fitMapToMarkers();
			if (exceedsLimit) {
				checkMarkerLimit();
			}
		}
		catch (Exception ex) {
			Toast.makeText(getBaseContext(), "Failed to read file ", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * OK closes; Send shares the file through the app's FileProvider authority as text/plain, or
	 * shows a toast when the file is missing.
	 */
	public void showShareDialog(String shareText, final String fileToShareName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShowMapActivity.this);
		builder.setMessage(shareText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setNeutralButton(R.string.send, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Send button clicked: share file with other program
						File file = new File(fileToShareName);
						try {
							Intent intent = new Intent(
									android.content.Intent.ACTION_SEND);
							intent.setType("text/plain");
							if (file.exists()) {
								Uri uri = FileProvider.getUriForFile(ShowMapActivity.this, "com.garraren.maps.batchgeocode.fileproviders", file);
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
							}
							else
								Toast.makeText(ShowMapActivity.this, "Error can't exported map!", Toast.LENGTH_SHORT).show();
						}
						catch (Exception ex1) {
							showErrorDialog(getResources().getString(R.string.cant_export_map) + ex1.getMessage());

						}
						dialog.dismiss();
					}
				});
		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Resolves a Firebase dynamic link from the given URI, or from the launch intent when it is
	 * null. A found deep link is stored in dataUri and imported by a RouteImportRunnable on a new
	 * thread behind a progress dialog; failures are ignored.
	 */
	public final void handleDynamicLink(final Uri mUri) {
		Task<PendingDynamicLinkData> linkTask;
		if (mUri != null) {
			linkTask = FirebaseDynamicLinks.getInstance()
					.getDynamicLink(mUri);
		} else {
			linkTask = FirebaseDynamicLinks.getInstance()
					.getDynamicLink(getIntent());
		}
		linkTask
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						// Get deep link from result (may be null if no link is found)
						Uri deepLink = null;
						// Locks the listener object, not the activity.
						synchronized(this) {
							if (pendingDynamicLinkData != null) {
								deepLink = pendingDynamicLinkData.getLink();
								if (deepLink != null) {
									if (!(dataUri != null && dataUri.equals(deepLink)))
										dataUri = deepLink;
								} else {
									dataUri = deepLink;
								}


							}
						}
						if (deepLink != null) {
							String link = deepLink.toString();
							RouteImportHelper importHelper = new RouteImportHelper(ShowMapActivity.this, link);
							ShowMapListener listener = new ShowMapListener(ShowMapActivity.this);
							ProgressDialog progress = importHelper.progressDialog;
							if (progress == null)
								importHelper.progressDialog = ProgressDialog.show(ShowMapActivity.this,
										App.appContext.getString(R.string.please_wait), "", true);
							else
								progress.show();
							new Thread(new RouteImportRunnable(importHelper, listener)).start();
						}

					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
					}
				});
	}



	public void showRouteNotFoundDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(inflater.inflate(R.layout.dialog_route_not_found, null));
		builder.setPositiveButton(getResources().getString(R.string.ok_i_understand), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { /* do nothing, dialog closes itself */ }
				});
		builder.create().show();
	}

	/**
	 * Creates the route sheet on first use and binds it to routeModel and the same waypointIds
	 * list object, so later route edits are visible to it. When hidden, it replaces the map pane
	 * content and joins the back stack; when already visible and triggerRecalc is set, arrival
	 * times are recomputed.
	 */
	public final void showBottomSheet(boolean triggerRecalc) {
        if (detailFragment == null) {
            RouteState route = routeModel;
            ActivityHolder holder = new ActivityHolder(this);
            RouteViewFragment fragment = new RouteViewFragment();
            fragment.host = holder;
            fragment.routeData = route;
            fragment.groupIds = route.waypointIds;
            detailFragment = fragment;
        }

		boolean shown = false;
        if (!detailFragment.isVisible()) {
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
	        // add to the back stack without a name
	        if (!transaction.isAddToBackStackAllowed()) {
	        	throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
	        }
	        transaction.addToBackStack(null);
	        // Back pops this transaction and brings the map pane content back.
	        transaction.replace(R.id.map_pane, detailFragment);
	        transaction.show(detailFragment);
	        transaction.commit();
	        shown = true;
        }

        if (triggerRecalc && !shown) {
        	resetRouteState();
        }
	}

	// =========================================================
	// check if a service is running
	// =========================================================
	public final boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no done stop in the route, optimizes or calculates at once. Otherwise a dialog offers
	 * reordering the remaining stops or restarting; OptimizeConfirmListener receives isOptimize
	 * when OK is pressed.
	 */
	public final void showOptimizeDialog(boolean isOptimize) {
		
		// 1. Check for Timing Constraints
		boolean hasTimingConstraints = false;
        
        // Scan active waypoints
        for (int id : routeModel.waypointIds) {
            MarkerRecord m = MapMarkerStore.getInstance().getMarkerById(id);
            if (m == null) {
                continue;
            }
            PoiMeta timing = m.timing;
            // A done stop is what makes the dialog appear.
            if (timing != null && timing.isDone) {
                hasTimingConstraints = true;
                break;
            }
        }
        
        if (!hasTimingConstraints) {
            updateLayersSafely(isOptimize);
            return;
        }

        if (isOptimize) {
            CharSequence[] items = new CharSequence[2];
            items[0] = getResources().getString(R.string.reorder_stops);
            items[1] = getResources().getString(R.string.reorder_stops_restart);

            new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, 0, null)
                .setTitle(R.string.optimize)
                .setPositiveButton(android.R.string.ok, new OptimizeConfirmListener(this, isOptimize))
                .setNegativeButton(R.string.button_cancel, new NoOpClickListener(this))
                .show();
        } else {
            CharSequence[] items = new CharSequence[2];
            items[0] = getResources().getString(R.string.recalc_stops);
            items[1] = getResources().getString(R.string.recalc_stops_restart);

            new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, 0, null)
                .setTitle(R.string.calculate)
                .setPositiveButton(android.R.string.ok, new OptimizeConfirmListener(this, isOptimize))
                .setNegativeButton(R.string.button_cancel, new NoOpClickListener(this))
                .show();
        }
	}

	/**
	 * Layout click handler: mails the tapped TextView's text as the recipient through a chooser.
	 */
	public void onClickContactEmail(View view) {
		try {
			if (view instanceof TextView) {
				TextView t = (TextView)view;
			    Intent i = new Intent(Intent.ACTION_SEND);
			    i.setType("plain/text");
			    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{t.getText().toString()});
			    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			    i.putExtra(android.content.Intent.EXTRA_TEXT, "");
			    this.startActivity(Intent.createChooser(i, "Send mail..."));
			}
		} catch (Exception ignored) { }
	}
	
	
	/**
	 * Intercepted <code>back</code> system key. First press shows a Toast, second press exits the app.
	 */
	@Override
	public void onBackPressed() {
		// Back first leaves add-location mode, then closes the drawer pane, then hides the route
		// sheet; only after that does the double-press exit apply.
		if (addLocationMode) {
			hideMapPaneViews();
		} else if (drawerHelper.isOpen()) {
			drawerHelper.closePane();
		} else if (detailFragment != null && detailFragment.isVisible()) {
            hideRouteView();
        } else {
            saveCameraPosition();
    		if (backPressedOnce) {
    			// Exiting closes the database, turns the overlay off and stops NavigationService
    			// when this activity started it.
    			dbHelper.close();
                broadcastOverlayDisabled();
    			try {
    				if (navigationService != null && isServiceRunning(navigationService.getClass())) {
        				if (pendingIntent != null) { 
        					stopService(pendingIntent); 
        				}
    				}
    			} catch (Exception e) {
    				FirebaseCrashlytics.getInstance().recordException(e);
    			}
    			super.onBackPressed();
    		} else {
    			this.backPressedOnce = true;
    			Toast.makeText(this, getString(R.string.please_click_back), Toast.LENGTH_SHORT).show();
                // 3000 ms window for the second press.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() { backPressedOnce = false; }
                }, 3000);
     	    }
        }
	}

	/**
	 * Handles results from child Activities <code>startActivityForResult</code>.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Requests 12, 11 and 2 need no handling here.
		if (requestCode == 12 || requestCode == 11 || requestCode == 2) {
			// nothing to do
		} else if (requestCode == 1) {
			SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(this);
	        // preferenceDistanceUnit "0" means miles (1.609344), "1" kilometres (1.0), and unset
	        // -1 gives factor 0.
	        int unitId = Integer.parseInt(shPrf.getString("preferenceDistanceUnit", "-1"));
			// km or mi
			float tempType = (unitId == -1) ? 0 : ((unitId == 0) ? 1.609344f : 1.0f);
			if (distanceUnitFactor != tempType) {
				distanceUnitFactor = tempType;
				SharedPreferences.Editor e = shPrf.edit();
				e.putFloat("distanceType", distanceUnitFactor);
				e.commit();
				// Redraws the accuracy circle at the map centre, converting the stored radius to
				// metres when miles are used, then picks a zoom that fits it.
				if (accuracyCircle != null && radius != 0) {
					int previousRadius = radius;
					accuracyCircle.remove();
					accuracyCircle = null;
					double tRad = previousRadius;
					radius = 0;
					LatLng center = map.getCameraPosition().target;
					if (distanceUnitFactor == 1.609344f) { tRad = tRad * distanceUnitFactor; }
					accuracyCircle = map.addCircle(
							new CircleOptions().center(center).
							radius(tRad).strokeColor(Color.BLUE).
							fillColor(0x110000FF).
							strokeWidth(2F));
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int w = size.x;
					int steps = 1;
					// Halves the per-pixel value until the screen width times it no longer exceeds
					// the circle's diameter, one step per halving, then takes off 3. Example:
					// width 1000 px and diameter 2000 m need 17 halvings (about 1.19 per pixel),
					// so steps is 18 and the zoom 15.
					double mapMaxRadius = 156542.984375;
					double x = tRad * 2.0d;
					while (((double)w) * (mapMaxRadius) > x) {
						 mapMaxRadius = mapMaxRadius / 2.0d;
						 steps++;
					}
					steps = steps - 3;
					map.animateCamera(CameraUpdateFactory.zoomTo(steps));
					radius = previousRadius;
					// traverse the markers and make them visible
					Iterator<MarkerRecord> it = markerRepository.getMarkers().iterator();
					while(it.hasNext()) {
						MarkerRecord mrk = it.next();
						if (mrk.marker != null) {
							mrk.marker.setVisible(true);
							Marker m = mrk.marker;
							boolean inAccuracy;
							if (accuracyCircle != null && m != null) {
								float[] results = new float[2];
								Location.distanceBetween(m.getPosition().latitude, m.getPosition().longitude,
										accuracyCircle.getCenter().latitude, accuracyCircle.getCenter().longitude, results);
								// Markers inside the circle gain flag bit 1; all others have every
								// flag cleared.
								inAccuracy = results[0] <= accuracyCircle.getRadius();
							} else {
								inAccuracy = false;
							}
					        if (inAccuracy) {
					        	mrk.flags = mrk.flags | 1;
					        } else {
					        	mrk.flags = 0;
					        }
						}						
					}
					AddressListFragment frg = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
					frg.resetList();
				}
			}
			// The settings screen also toggles the centre-pin button.
			boolean centerPinEnabled = shPrf.getBoolean("preferenceLocationsParams", true);
			if (centerPinEnabled) {
				centerPinButton.setVisibility(View.VISIBLE);
			} else {
				centerPinButton.setVisibility(View.GONE);
			}
		} else if (requestCode == 13) {
			// Result 1001 from the PDF screen opens the upgrade screen.
			if (resultCode == 1001) { openUpgrade(); }
		} else if (requestCode == 9) {
			// Back from the intro shown on first run (request 9): stop any follow mode and check
			// storage permission.
			dialogShowing = false;
			ensureStorageAccess();
		} else if (requestCode == 20) {
			// nothing to do
		} else if (requestCode == 24) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// ExportState.routeSummary holds the rows parsed by the dataset screen;
					// without it, the extra_data_file path is imported as KML or GPX by its
					// extension.
					RouteSummary dr = ExportState.INSTANCE.routeSummary;
					String fileName = extras.getString("extra_data_file");
					if (dr != null) {
						boolean batch = false;
						// check if we have the distances and polyline
						SparseArray<String> locations = new SparseArray<String>();
						// Rows count as already located when distances has one entry per address
						// row; then geocoding is skipped and DialogDismissRunnable runs behind a
						// progress dialog.
						if (dr.polylines.size() > 0 &&
							    dr.distances != null &&
							(
							    dr.distances.size() == dr.polylines.size()	
							)
						) {
							batch = true;
						}
						
						dr.indices = new int[dr.polylines.size()];
						addressData = dr;
						for (int j = 0; j < dr.polylines.size(); j++) {
							// Each row gets a fresh marker id, which keys both the geocoding
							// request and the later row lookup.
							dr.indices[j] = IdGenerator.INSTANCE.nextId();
							locations.append(dr.indices[j], dr.polylines.get(j));
						}
						if (batch) {
							ProgressDialog progressDialog = ProgressDialog.show(ShowMapActivity.this, 
									App.appContext.getString(R.string.please_wait), "", true);
							AsyncTask.execute(new DialogDismissRunnable(this, progressDialog));
						} else {
							geocodeAddresses(locations, false, null, null, false);
						}
						
					} else {
						if (fileName != null) {
							if (fileName.toLowerCase().endsWith(".kml")) {
								readKmlFile(fileName, null);
							} else if (fileName.toLowerCase().endsWith(".gpx")) {
								processImportFile(fileName, null);
							}
						}
					}
				}
			}
		} else if (requestCode == 22) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Request 22: stores the chosen start, end and start time, saves the route and
					// refreshes pins and times.
					routeModel.startPlace =  (GeoPoint)extras.getParcelable("SEARCHITEMSTART");
					routeModel.endPlace =  (GeoPoint)extras.getParcelable("SEARCHITEMEND");		
					routeModel.updatedAt = new Date(extras.getLong("EXTRA_TIME"));
				}
				PlanStore.saveRoute(this, mapData.id, routeModel);
				updateMarkers();
				resetRouteState();
			}
		} else if (requestCode == 19) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					routeModel.startPlace = (GeoPoint)extras.getParcelable("SEARCHITEMSTART");
					routeModel.endPlace = (GeoPoint)extras.getParcelable("SEARCHITEMEND");		
					routeModel.updatedAt = new Date(extras.getLong("EXTRA_TIME"));
				}
				PlanStore.saveRoute(this, mapData.id, routeModel);
				updateMarkers();
				resetRouteState();

				// Request 19 stores the same values, then asks whether to recalculate.
				Objects.requireNonNull(routeModel);
				showOptimizeDialog(false);
			}
		} else if (requestCode == 15) {
			if (resultCode == 1001) {
				openUpgrade();
			} else if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					SearchMode searchMode = (SearchMode)extras.get("SEARCHMODE");
					// Add-location mode: shows the centred pin and a confirm button lifted above
					// the bottom bar, starts the camera-refresh runnable and applies the search's
					// added and removed stops.
					if (searchMode == SearchMode.ADD_LOCATION_ON_THE_MAP) {
						hideRouteView();
						addLocationMode = true;
						
						ImageView centeredPin = (ImageView)findViewById(R.id.map_pane_center_pos);
						centeredPin.setVisibility(View.VISIBLE);
						// 64 px plus 20 gives an 84 px square pin.
						FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(64, 64);
						mLayoutParams.gravity = Gravity.CENTER;
						mLayoutParams.bottomMargin = getBottomBarHeight() + 20;
						mLayoutParams.height = mLayoutParams.height + 20;
						mLayoutParams.width = mLayoutParams.width + 20;
						centeredPin.setLayoutParams(mLayoutParams);
						
						Button confirmLocationButton = (Button)findViewById(R.id.map_pane_button);
						confirmLocationButton.setVisibility(View.VISIBLE);
						confirmLocationButton.setBackgroundColor(getResources().getColor(R.color.amzColorGreen));
						confirmLocationButton.setTextColor(getResources().getColor(R.color.white));
						
						CoordinatorLayout.LayoutParams buttonLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						buttonLayoutParams.bottomMargin = getBottomBarHeight() + 20;
						confirmLocationButton.setLayoutParams(buttonLayoutParams);
						confirmLocationButton.setOnClickListener(new MapPaneButtonListener(this));
						
						final TextView addressLine = (TextView)findViewById(R.id.map_pane_address_text);
						addressLine.setVisibility(View.VISIBLE);
						uiHandler = new Handler();
						addressPending = false;
						addressIndex = 0;
						uiHandler.post(new CameraRefreshRunnable(this));
						ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
						ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
						updateSelection(p, r);
					} else {
						// The remaining modes need the map.
						if (map == null) { return; }
						if (searchMode == SearchMode.OPEN_PURCHASE) {
							ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
							ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
							updateSelection(p, r);
							openUpgrade();
						} else if (searchMode == SearchMode.ADD_TO_ROUTE) {
							ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
							ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
							updateSelection(p,r);
							
							// A single added stop opens the route sheet; a visible sheet expands
							// its groups, a hidden one gets pendingScroll set to that stop's id.
							if (p.size() == 1) {
								int targetId = p.get(0);
								showBottomSheet(true);
                                if (detailFragment != null) {
                                    if (detailFragment.isVisible()) {
                                        detailFragment.pendingScroll = -1;
                                        detailFragment.expandAllGroups();
                                    } else {
                                        detailFragment.pendingScroll = targetId;
                                    }
                                }
							}
							if (p.size() > 0 && shouldShowRouteTutorial()) {
				    			showRouteTutorial();
				    		}
						}
					}
				}
			}
		} else if (requestCode == 14) {
			// nothing to do
		} else if (requestCode == 21) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle planResult = intent.getExtras();
				if (planResult != null) {
					// Request 21: copies the chosen plan's groups into a new dated project in one
					// transaction, then reloads the registry from the new project's rows.
					int returnedPlanId = planResult.getInt("MAPID");
					if (returnedPlanId != -1) {
						clearAll();
						mapData.name = FormatUtils.currentDateTime();
						// save the new project
						PlanStore.saveProject(this, mapData);
						long destinationPlanId = mapData.id;
						MarkerDatabaseHelper sourceDbHelper = MarkerDatabaseHelper.getInstance(ShowMapActivity.this);				
						List<ItemState> storeGroupDummies = PlanStore.loadGroups(sourceDbHelper, returnedPlanId);
						SQLiteDatabase destinationDb = sourceDbHelper.getWritableDatabase();
						destinationDb.beginTransaction();
						try {
							for (ItemState itemGroup : storeGroupDummies) {
								itemGroup.id = PlanStore.upsertRow("Groups", -1L, destinationDb, PlanStore.groupValues(destinationPlanId, itemGroup));
							}
							destinationDb.setTransactionSuccessful();
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							// Rethrown after the report, so endTransaction rolls the copy back.
							throw e;
						} finally {
							destinationDb.endTransaction();
						}
						ArrayList<ItemState> existingGroups = PlanStore.loadGroups(dbHelper, mapData.id);
						MarkerGroupRegistry gm = MarkerGroupRegistry.INSTANCE;
						gm.clearGroups();
						gm.addDefaultGroup();
						gm.addGroups(existingGroups);
						Preferences.setCurrentMapId(this, mapData.id);
						mapTitle = mapData.name;
						invalidateOptionsMenu();
					}
				}
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					int returnedPlanId = extras.getInt("MAPID");
					if (returnedPlanId != -1) {
						// Request 6: turns the overlay off and loads the chosen plan without
						// restoring the saved camera, or starts a fresh project for -1.
						broadcastOverlayDisabled();
						loadPlan(returnedPlanId, false);
					} else {
						resetProject();
					}
				}
			}	
		} else if (requestCode == 23) {
			invalidateOptionsMenu();
		} else if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Request 27: imports the returned stops on a new thread behind a spinner.
				ArrayList items = extras.getParcelableArrayList("stops");
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setTitle(getString(R.string.please_wait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				
				Thread t = new Thread(new StopsImportRunnable(this, items));
				t.start();
			}
		} else if (requestCode == 28) {
			// Back from the app settings screen (request 28).
			boolean hasPermission = MapUtils.hasLocationPermission(this);
			if (hasPermission) {
				checkLocationPermission();
			} else {
				ensureStorageAccess();
			}
		} else if (requestCode == 29) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without the overlay permission the overlay preference is turned off; navigation
				// starts either way, with the permission result as its overlay flag.
				boolean permission = Settings.canDrawOverlays(this);
				if (!permission) {
					// the overlay permission was not granted: turn the overlay preference off
					SortedMap<Currency, Locale> currencyLocaleMap = FormatUtils.currencyLocales;
					SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor e = shPrf.edit();
					e.putBoolean("preferenceNavOverlayParams", false);
					e.commit();
				}
				startNavigation(selectedIndex, permission);
			}
		} else if (requestCode == 30) {
			// back from the system location settings
			if (!dialogOpen) {
				dialogOpen = false;
				checkLocationServices();
			}
		} 
	}


    @Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_map);
    	actionBar 		= getSupportActionBar();
        drawerHelper 	= findViewById(R.id.sliding_pane_layout);
        drawerHelper.setPanelSlideListener(new NavigationItem());
        drawerHelper.closePane();
        drawerHelper		.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());

		iconView = findViewById(R.id.map_pane_btn_layers);
		iconView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				final ShowMapActivity ctx = ShowMapActivity.this;
    	     	LayoutInflater inflater = LayoutInflater.from(ctx);
    	     	AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
    	     	// The map-options dialog mirrors the current state: the label mode, the map type
    	     	// (normal, satellite, terrain, hybrid at children 0 to 3) and the traffic
    	     	// preference; MapTypeClickListener applies the choices on close.
    	     	alert.setView(inflater.inflate(R.layout.current_map_conf, null));
    			alert.setPositiveButton(R.string.close, new MapTypeClickListener(ctx));
    			AlertDialog alertOk 	= alert.create();
    			alertOk 				.show();
    			mapTypeGroup 	= 	alertOk.findViewById(R.id.marker_type_radio);
    			if(labelMode == LabelMode.PIN)
    			{
    				((RadioButton) mapTypeGroup.getChildAt(0)).setChecked(true);
    			}
    			else
    			{
    				((RadioButton) mapTypeGroup.getChildAt(1)).setChecked(true);
    			}
    			mapTypeGroup2 = alertOk.findViewById(R.id.map_type_radio);
    			switch(mapType)
    			{
    				case GoogleMap.MAP_TYPE_SATELLITE: ((RadioButton) mapTypeGroup2.getChildAt(1)).setChecked(true); break;
    				case GoogleMap.MAP_TYPE_TERRAIN  : ((RadioButton) mapTypeGroup2.getChildAt(2)).setChecked(true); break;
    				case GoogleMap.MAP_TYPE_HYBRID   : ((RadioButton) mapTypeGroup2.getChildAt(3)).setChecked(true); break;
    				default                          : ((RadioButton) mapTypeGroup2.getChildAt(0)).setChecked(true); break;
    			}
    			showAllCheck 	= alertOk.findViewById(R.id.map_type_traffic);
				showAllCheck	.setChecked(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("traffic", false));
			}
		});
        locationIcon = findViewById(R.id.map_pane_btn_my_location);
        locationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The location button toggles follow mode.
				if(dialogShowing)
				{
					resetLocationButton();
				}
				else
				{
					enableLocationFollow();
				}
			}
		});

        FirebaseAnalytics.getInstance(this);

        // The key text is built from packed longs at run time and used to decrypt the file opened
        // below.
        String fileKey = new PackedString(new long[]{-5940917598084929774L, 916054855043823460L, 7570092903570003913L}).toString();
        try {
            FileInputStream fileInputStream = openFileInput(ASSET_VERSION_VALUE);

            SecretKeySpec secretKeySpec = new SecretKeySpec(fileKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);

            byte fileBuffer[] = new byte[8];
            int bytesRead = cipherInputStream.read(fileBuffer);
            // At least three decrypted bytes are needed; a second byte of 1 refreshes the in-app
            // billing state. A missing file lands in the catch and nothing changes.
            int nextValue = bytesRead > 2 ? fileBuffer[1] : 0;

            boolean nextValBool = (nextValue == 1);
            if (nextValBool) {
                BillingState.INSTANCE.refresh(BillingState.ProductType.INAPP, null);
            }
            cipherInputStream.close();
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException ioExc) {
        }

        try
        {
			SharedPreferences preferences 	= PreferenceManager.getDefaultSharedPreferences(this);
			int markerTypePreference = preferences.getInt("KEY_MARKER_TYPE", 0);
			if(markerTypePreference == 0) {
				labelMode = LabelMode.PIN;
			} else {
				labelMode = LabelMode.NAME;
			}
			// geocodeLimit falls back to defaultLimit when "MMT" is unset. That default is then
			// written back, so later reads return the stored value even if defaultLimit changes.
			geocodeLimit = preferences.getInt("MMT", defaultLimit);
			maxRouteStops = 2;
			if(!preferences.contains("MMT"))
			{
				SharedPreferences.Editor editor 	= preferences.edit();
				editor 								.putInt("MMT", defaultLimit);
				editor 								.commit();
			}
        } catch(Exception e) { }

  		handleDynamicLink(null);

        NavDoneReceiver locationUpdateBroadcastReceiver = new NavDoneReceiver(this);
        navDoneReceiver = locationUpdateBroadcastReceiver;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.registerReceiver(locationUpdateBroadcastReceiver, new IntentFilter("action_nav_done_pressed"));

		// launch review manager.
 		try {
			// Enables the Play Core dialog wrapper activity that focusMarker uses for the review
			// flow.
			MapUtils.enableComponent(getPackageManager(), new ComponentName(getPackageName(),
					"com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
			Context context1 = getApplicationContext();
			if (context1 == null) {
				context1 = this;
			}
			reviewManager = new MapSession(new ReviewService(context1));
			requestInAppReview();
 		} catch (Exception ignore) {
		}
		// Ids restart at 0; loadPlan raises the counter past stored ids.
		IdGenerator.INSTANCE.setCounter(0);
		dbHelper = MarkerDatabaseHelper.getInstance(getBaseContext());
        MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
        registry.context = this;
		registry.createDefaultGroups();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
		AddressListFragment fragment 			= (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
		// The address list reads route order straight from routeModel.
		fragment.rows 						= routeModel;
		initializeActivity();
	}

	@Override
	@SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.show_map, menu);
    	// SupportMenu supports group dividers on every API level. The platform Menu method exists
    	// only from API 28.
    	if (menu instanceof SupportMenu) {
    		((SupportMenu) menu).setGroupDividerEnabled(true);
    	} else {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    			menu.setGroupDividerEnabled(true);
    		}
    	}
    	if (menu instanceof MenuBuilder) {
    		((MenuBuilder) menu).setOptionalIconsVisible(true);
    	}
        return true;
    }

	@Override
	public void onDestroy() {
		if (navDoneReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(navDoneReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		resetLocationButton();
		Collection<MarkerRecord> markers = markerRepository.getMarkers();
		for(MarkerRecord stop : markers) {
			if(stop.marker != null && stop.marker.equals(marker)) {
				showMarkerEditDialog(stop, null);
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { }
		
	@Override
	public void onMapClick(LatLng ll) { }

	@Override
	public void onMapLongClick(LatLng ll) {
       if(!addLocationMode) {
           addMarkerAt(ll);
       }
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setMapType(mapType);
		mapFragment.callback = this;
		map.setOnMarkerClickListener		(this);
		map.setOnMapLongClickListener		(this);
		map.setOnMapClickListener			(this);
		map.setOnInfoWindowClickListener	(this);
		map.setOnMarkerDragListener			(this);
        map.setOnInfoWindowCloseListener    (new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                setBottomBarMarkerEnabled(false);
            }
        });
        map.setOnCameraMoveStartedListener  (new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures end follow mode; camera moves made by the app don't.
                if(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    resetLocationButton();
                }
            }
        });
		try
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			map.setTrafficEnabled(preferences.getBoolean("traffic", false));
		}
		catch(Exception e)
		{ }
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
    		@Override
    		public void onCameraChange(CameraPosition arg0) {
    			float zoom = map.getCameraPosition().zoom;
    		}
		});
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override 
			public View getInfoContents(Marker marker)
			{
				Collection<MarkerRecord> markers = markerRepository.getMarkers();
				for(MarkerRecord stop : markers)
				{
					if(stop.marker != null && stop.marker.equals(marker))
					{
						View v = getLayoutInflater().inflate(R.layout.marker_info, null);
						ImageView icon = (ImageView) v.findViewById(R.id.markerinfo_icon);
						
						TextView title = (TextView)v.findViewById(R.id.markerinfo_title);
						TextView desc = (TextView)v.findViewById(R.id.markerinfo_desc);
						TextView address = (TextView)v.findViewById(R.id.markerinfo_address);
						TextView dateCreated = (TextView)v.findViewById(R.id.markerinfo_created_at);
						TextView dateLMd = (TextView)v.findViewById(R.id.markerinfo_updated_at);
						
						title.setText(stop.getTitle());
						if(stop.getDescription() != null && stop.getDescription().length() > 0)
						{
							desc.setText(stop.getDescription());
							desc.setVisibility(View.VISIBLE);
						}
						else
						{
							desc.setVisibility(View.GONE);
						}
						String sBuilder = stop.address;

						if(sBuilder != null && sBuilder.length()>0)
						{
							address.setText(MapUtils.nullToEmpty(stop.address));
							address.setVisibility(View.VISIBLE);
						}
						else
						{
							address.setVisibility(View.GONE);
						}
						dateCreated.setText(FormatUtils.formatDateTime(stop.createdAt));
						dateLMd.setText(FormatUtils.formatDateTime(stop.updatedAt));

						icon.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(stop.groupId));
						return v;
					}
				}
		        return null; 
		    }

			@Override 
		     public View getInfoWindow(Marker arg0)
		     {
		          return null; 
		     }

		});
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		int bottomPadding = 0;
		try {
			bottomPadding = getBottomBarHeight();
		}
		catch (Exception e)
		{ }
		// Bottom padding of twice the bar height keeps map controls and fitted bounds clear of the
		// bar.
		map.setPadding(0, 0, 0, bottomPadding * 2);
		MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
		registry.context = this;
		registry.createDefaultGroups();
		if(dialogShowing && MapUtils.hasLocationPermission(this)) {
			Preferences.putInt(this, "key_20191017_add_marker_tutorial", 1);
		} else {
			ensureStorageAccess();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		try
		{
			if(getIntent() != null)
			{
				handleIncomingIntent(getIntent());
			}
		}
		catch(Exception e)
		{}

		// Loading under lock keeps onNewIntent's handling from overlapping it.
		synchronized(lock)
		{
			ProjectInfo info = mapData;
			if(info != null)
			{
				long planId = info.id;
				if(planId != -1)
				{
					loadPlan(planId, true);
					// When loading left the id at -1, a new project is started.
					if(mapData.id == -1)
					{
						resetProject();
					}
				}
			}
		}
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int changeLongVersion = packageInfo.versionCode;

			SharedPreferences prefChange = PreferenceManager.getDefaultSharedPreferences(this);
			if (prefChange.getInt("CHANGELONG_VERSION", 0) < changeLongVersion) {
				SharedPreferences.Editor editor = prefChange.edit();
				editor.putInt("CHANGELONG_VERSION", changeLongVersion);
				editor.commit();

			}
		} catch(Exception ignore)
		{}

		// finally rate request here
		boolean canRate = false;
		// Rating countdown: can_rate starts at 4 and drops by one per map-ready while can_rate2
		// isn't negative, and the dialog shows when it reaches 0. The fourth map-ready shows it;
		// the fifth stores -1 and the countdown stops.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int canRateInt = prefs.getInt("can_rate", 4);
		int canRate2Int = prefs.getInt("can_rate2", 2);

		if (canRate2Int != -1 && canRate2Int >= 0) {
			if (canRateInt != -1 && canRateInt >= 0) {
				canRateInt = canRateInt - 1;

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("can_rate", canRateInt);
				editor.commit();

				if (canRateInt == 0) {
					canRate = true;
				}
			}
		}

		if (canRate) {
			showRatingDialog(3);
		}

	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		resetLocationButton();
		Collection<MarkerRecord> markers = markerRepository.getMarkers();
		MarkerRecord selected = null;
		for(MarkerRecord each : markers) {
			if(each.marker != null && each.marker.equals(marker)){
				selected = each;
				break;
			}
		}
		if(selected == null)
			return false;

		if(hasUnsavedChanges == false)
		{
			setBottomBarMarkerEnabled(true);
            FragmentManager fragmentManager = getFragmentManager();
            AddressListFragment listFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.list_pane);
			listFragment.scrollToItem(selected.id);
			return false;
		}
		if(isInSelection(selected.id))
		{
			removeAddress(selected);
			ToastHelper.makeToast(getBaseContext(), getResources().getString(R.string.marker_was_removed_from_route), Toast.LENGTH_SHORT, true).show();
		}
		else
		{
			if(selectMarker(selected))
			{
				ToastHelper.makeToast(getBaseContext(), getResources().getString(R.string.marker_was_added_to_route), Toast.LENGTH_SHORT, true).show();
			}
		}
		updateMarkerOnMap(selected.id);
		selected.marker.hideInfoWindow();
		return true;
	}

	@Override
	public void onMarkerDrag(Marker arg0) { }

	@Override
	public void onMarkerDragEnd(Marker marker) {
        Collection<MarkerRecord> markers = markerRepository.getMarkers();
         for(MarkerRecord m : markers)
        {
             if(m.marker != null && m.marker.equals(marker))
             {
                 m.setPosition(marker.getPosition().latitude, marker.getPosition().longitude);
                 m.latitude = marker.getPosition().latitude;
                 m.longitude = marker.getPosition().longitude;
                 refreshMarkerView(marker);
                 PlanStore.saveMarker(this, mapData.id, m);
                 int id = m.id;
                 Thread t = new Thread(new MarkerUpdateTask(this, id));
                 t.start();
                 break;
             }
         }

	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		boolean backButtonWasDisabled = undoStack.isEmpty();
        Collection<MarkerRecord> markers = markerRepository.getMarkers();
        for(MarkerRecord m : markers)
        {
            if(m.marker != null && m.marker.equals(marker))
            {
                BaseHolder holder = new BaseHolder(m.id, m.latitude, m.longitude);
                undoStack.add(holder);
                FragmentManager fragmentManager = getFragmentManager();
                AddressListFragment listFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.list_pane);
                listFragment.scrollToItem(m.id);
                break;
            }
        }
		if(backButtonWasDisabled && !undoStack.isEmpty())
			invalidateOptionsMenu();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
    	if(intent != null && (intent.getAction() != null) && intent.getAction().equals("action_show_stops"))
    	{
    		showBottomSheet(true);
    	}
		else if (intent != null && (intent.getAction() != null) && intent.getAction().equals("action_show_stops_route_finished")) {
			showBottomSheet(true);
			broadcastOverlayDisabled();
		}
    	else
    	{
    		synchronized(lock)
    		{
    			handleIncomingIntent(intent);
    		}
    	}

	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        resetLocationButton();
        hideMapPaneViews();
        boolean returnValue;
        switch (item.getItemId()) {

            case R.id.menu_item_share: {
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.dialog_share_route, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                builder.setPositiveButton(getResources().getString(R.string.share_route), new app.core.DownloadClickListener(this));
                builder.setNegativeButton(getResources().getString(R.string.cancel), new app.core.NoOpClickListener(this));
                Dialog dialog = builder.create();
                dialog.show();
                EditText title = dialog.findViewById(R.id.share_route_title);
                title.setText(mapData.name);
                // The title field is kept in searchField.
                this.searchField = title;
                returnValue = true;
                break;
            }
            case R.id.menu_item_share_app: {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getBaseContext().getString(R.string.share_app_title));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getBaseContext().getString(R.string.share_app_msg), getPackageName()));
                    startActivity(Intent.createChooser(sendIntent, "Share this app"));
                } catch (Exception exception) {
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_share_via_email: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.share_map_with_friends));
                builder.setMessage(getString(R.string.when_sharing_a_map_you_need)).setPositiveButton(android.R.string.ok, new app.core.ExportMapClickListener(this)).setNegativeButton(R.string.button_cancel, new app.core.NoOpClickListener2(this));
                Dialog dialog = builder.create();
                dialog.show();
                returnValue = true;
                break;
            }
            case R.id.menu_item_help: { // Show help page
                try {
                    Intent helpIntent = new Intent(Intent.ACTION_VIEW);
                    helpIntent.setData(Uri.parse("https://support.example/help/"));
                    startActivity(helpIntent);
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                returnValue = true;
                break;
            }
            case R.id.item_new_map: { // Create new map
                broadcastOverlayDisabled();
                drawerHelper.closePane();
                showNewMapDialog();
                returnValue = true;
                break;
            }
            case R.id.item_save_map: { // Save map
                showSaveMapDialog(mapData.id);
                returnValue = true;
                break;
            }
            case R.id.item_save_as_map: { // Save as map
                showSaveMapDialog(-1L);
                returnValue = true;
                break;
            }
            case R.id.menu_item_add_data: {
                checkStorage();
                returnValue = true;
                break;
            }
            case R.id.item_current_route_title: {
                // Show map info
                long mapId = mapData.id;
                app.core.MapActivityBinding wrapper = new app.core.MapActivityBinding(this);
                ScheduleEntry mapInfo = MapUtils.loadProject(this, mapId);
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Batch Geocode");
                builder.setView(inflater.inflate(R.layout.mapinfo, null));
                builder.setPositiveButton(android.R.string.ok, new DismissClickListener(null));
                builder.setNeutralButton(R.string.update_map, new UpdateMapClickListener(wrapper));
                Dialog dialog = builder.create();
                dialog.show();
                if (mapId != -1L) {
                    TextView title = dialog.findViewById(R.id.mi_title);
                    title.setText(mapInfo.label);
                    TextView desc = dialog.findViewById(R.id.mi_desc);
                    desc.setText(mapInfo.note);
                    TextView updated = dialog.findViewById(R.id.mi_updated);
                    updated.setText(app.core.FormatUtils.formatDateTime(mapInfo.endDate));
                    TextView created = dialog.findViewById(R.id.mi_created);
                    created.setText(app.core.FormatUtils.formatDateTime(mapInfo.startDate));
                } else {
                    TextView title = (TextView) dialog.findViewById(R.id.mi_title);
                    title.setText(getString(R.string.not_set));
                    TextView desc = (TextView) dialog.findViewById(R.id.mi_desc);
                    desc.setText(getString(R.string.not_set));
                    TextView updated = (TextView) dialog.findViewById(R.id.mi_updated);
                    updated.setText(getString(R.string.not_set));
                    TextView created = (TextView) dialog.findViewById(R.id.mi_created);
                    created.setText(getString(R.string.not_set));
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_settings: { // Show Settings panel
                // Request 1 applies distance-unit and centre-pin changes on return.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1);
                returnValue = true;
                break;
            }
            case R.id.menu_item_export: {
                // Without permission, request 64 is used; its grant opens the export dialog.
                if (MapUtils.checkWriteStoragePermission(this, 64)) {
                    showExportDialog();
                }
                returnValue = true;
                break;
            }
            case R.id.item_generate_pdf: {
                Intent exportPdfIntent = new Intent(this, PdfGeneratorActivity.class);
                exportPdfIntent.putExtra("MAP_ID", mapData.id);
                startActivityForResult(exportPdfIntent, 13);
                returnValue = true;
                break;
            }
            case R.id.menu_item_buy: {
                openUpgrade();
                returnValue = true;
                break;
            }
            case R.id.menu_item_about: {
                startActivity(new Intent(this, AboutActivity.class));
                returnValue = true;
                break;
            }
            case R.id.item_my_maps: {
                openMapList();
                returnValue = true;
                break;
            }
            case R.id.item_add_place: {
                // Blocked when a free account is at the item limit.
                if (checkMarkerLimit()) {
                    returnValue = true;
                    break;
                }
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(inflater.inflate(R.layout.find_single_address, null)).setTitle(R.string.add_address);
                builder.setPositiveButton(android.R.string.ok, new AddPlaceConfirmListener(this));
                builder.setNegativeButton(R.string.button_cancel, new app.core.NoOpClickListener(this));
                Dialog dialog = builder.create();
                dialog.show();
                this.addToRouteCheckBox = (CheckBox) dialog.findViewById(R.id.addplace_addtotheroute);
                this.addressEditText = (EditText) dialog.findViewById(R.id.editTextAddress2);
                this.addressEditText.setText("");
                this.addressEditText.setVisibility(View.VISIBLE);
                this.addPlaceTextChanged = false;
                this.addressEditText.addTextChangedListener(new AddressTextWatcher(this));
                // Clears the last picked location so the dialog starts fresh.
                Geocoder2.INSTANCE.setLastLocation(null);
                this.addressInput = (AutoCompleteTextView) dialog.findViewById(R.id.autoCompleteTextView);
                SearchSuggestionAdapter autoCompleteAdapter = new SearchSuggestionAdapter(this, R.layout.search_auto);
                ArrayList<String> arrayList = getRecentSearches();
                autoCompleteAdapter.items = arrayList;
                autoCompleteAdapter.allItems = (ArrayList) arrayList.clone();
                autoCompleteAdapter.addAll(arrayList);
                autoCompleteAdapter.notifyDataSetChanged();
                this.addressInput.setAdapter(autoCompleteAdapter);

                AutoCompleteTextView tv = this.addressInput;
                this.addressInput.setOnTouchListener(new AddressSearchTouchListener(this, tv, dialog));
                this.addressInput.addTextChangedListener(new AutoCompleteTextWatcher(this));
                if (!MapUtils.hasLocationPermission(this) && Preferences.shouldPrompt(this, "key_addplace_ask_permission", 2)) {
                    showLocationPermissionDialog();
                }
                returnValue = true;
                break;
            }
            case R.id.item_undo: {
                if (!undoStack.isEmpty()) {
                    BaseHolder stackItem = undoStack.pop();
                    // A VariantHolder is a deleted marker: it is saved again under a new id with
                    // rowId -1, re-added to the route and shown.
                    if (stackItem instanceof app.core.VariantHolder) {
                        if (checkMarkerLimit()) {
                            return true;
                        }
                        app.core.VariantHolder variant = (app.core.VariantHolder) stackItem;
                        MarkerRecord markerInfo = variant.model;
                        markerInfo.rowId = -1L;
                        markerInfo.id = app.core.IdGenerator.INSTANCE.nextId();
                        markerRepository.saveMarker(this, mapData.id, variant.model);
                        // Its notes, events, tasks and contacts were deleted with it, so they are
                        // saved again under the new id.
                        PlanStore.saveMarkerChildren(this, mapData.id, variant.model);
                        selectMarker(variant.model);
                        onMarkerPrepared(variant.model.id);
                        if (map == null) {
                            variant.model.getPosition();
                        }
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(variant.model.getPosition(), 14.0f));
                    } else {
                        // Otherwise the entry is a pre-drag position: the marker moves back and
                        // onMarkerDragEnd saves and reprocesses it.
                        MarkerRecord markerInfo = markerRepository.getMarkerById(stackItem.markerId);
                        if (markerInfo == null) {
                            returnValue = true;
                            break;
                        }
                        if (markerInfo.marker == null) {
                            returnValue = true;
                            break;
                        }
                        markerInfo.marker.setPosition(new LatLng(stackItem.latitude, stackItem.longitude));
                        markerInfo.latitude = markerInfo.marker.getPosition().latitude;
                        markerInfo.longitude = markerInfo.marker.getPosition().longitude;
                        map.animateCamera(CameraUpdateFactory.newLatLng(markerInfo.marker.getPosition()));
                        onMarkerDragEnd(markerInfo.marker);
                        PlanStore.saveMarker(this, mapData.id, markerInfo);
                    }
                }

                // The undo item hides once the history is empty.
                if (undoStack.isEmpty()) {
                    invalidateOptionsMenu();
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_navigation_list: {
                String messageText = null;
                if (markerRepository.countVisibleMarkers() == 0) {
                    messageText = getResources().getString(R.string.info_navigation_0);
                    showMessageDialog(getResources().getString(R.string.Information), messageText);
                    returnValue = true;
                    break;
                }
                boolean directionsAvailable = false;
                // Free accounts spend one of maxRouteStops per request.
                if (!canUseRouting()) {
                    --maxRouteStops;
                    if (maxRouteStops < 0) {
                        directionsAvailable = true;
                        showRouteNotFoundDialog();
                    }
                }

                // Directions dialog over the map's visible markers
                if (!directionsAvailable) {
                    app.core.DirectionsPresenter directionsHelper = new app.core.DirectionsPresenter(this, map, mapData.id);
                    directionsHelper.waypoints = new ArrayList<>();
                    for (MarkerRecord markerRecord : directionsHelper.routeManager.getMarkers()) {
                        Marker marker = markerRecord.marker;
                        // Only markers visible on the map are offered as start and destination.
                        if (marker != null && marker.isVisible()) {
                            directionsHelper.waypoints.add(markerRecord);
                        }
                    }
                    if (directionsHelper.waypoints.size() < 2) {
                        String infoText = App.appContext.getResources().getString(R.string.info_navigation_0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(directionsHelper.activity);
                        builder.setMessage(infoText).setTitle("Information").setPositiveButton(android.R.string.ok, new ListDismissListener(directionsHelper));
                        builder.create().show();
                    } else {
                        String[] labels = new String[directionsHelper.waypoints.size()];
                        int index = 0;
                        for (MarkerRecord markerRecord : directionsHelper.waypoints) {
                            labels[index] = directionsHelper.waypoints.get(index).getTitle();
                            index++;
                        }
                        LayoutInflater inflater = LayoutInflater.from(directionsHelper.activity);
                        AlertDialog.Builder builder = new AlertDialog.Builder(directionsHelper.activity);
                        builder.setView(inflater.inflate(R.layout.nav_config, null)).setTitle(App.appContext.getResources().getString(R.string.directions));
                        builder.setPositiveButton(android.R.string.ok, new DirectionsConfirmListener(directionsHelper)).setNegativeButton(R.string.button_cancel, new ListDismissListener(directionsHelper));
                        Dialog dialog = builder.create();
                        dialog.show();
                        directionsHelper.startSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavStart);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(directionsHelper.activity, android.R.layout.simple_spinner_item, labels);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        directionsHelper.startSpinner.setAdapter(adapter);
                        directionsHelper.startSpinner.setSelection(0);
                        // The start defaults to the first visible marker and the destination to
                        // the last.
                        int lastIndex = directionsHelper.waypoints.size() - 1;
                        directionsHelper.endSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavDest);
                        new ArrayAdapter<>(directionsHelper.activity, android.R.layout.simple_spinner_item, labels).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        directionsHelper.endSpinner.setAdapter(adapter);
                        directionsHelper.endSpinner.setSelection(lastIndex);
                        directionsHelper.travelModeSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavType);
                        directionsHelper.colorSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavColor);
                    }
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_manage_groups: {
                // Recounts each group's markers into its status field for the group manager.
                for (Map.Entry<Integer, ItemState> entry : MarkerGroupRegistry.INSTANCE.groups.entrySet()) {
                    entry.getKey();
                    entry.getValue().status = 0;
                }
                for (MarkerRecord mi : markerRepository.getMarkers()) {
                    MarkerGroupRegistry.INSTANCE.groups.get(mi.groupId).status += 1;
                }
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = inflater.inflate(R.layout.group_manager, null);
                builder.setView(view);
                GroupAdapter adapter = new GroupAdapter(this, R.layout.group_manager_row);
                adapter.listener = new app.core.GroupBinder(this, adapter);
                ExpandableHeightListView listView = view.findViewById(R.id.list_grouprows);
                listView.setAdapter(adapter);
                listView.setExpanded(true);
                listView.setClickable(true);
                listView.setItemsCanFocus(false);
                listView.setOnItemClickListener(new GroupClickListener(this, adapter));
                ImageButton addButton = view.findViewById(R.id.button_addGroup);
                addButton.setOnClickListener(new app.core.ItemClickListener(this, adapter));
                builder.setPositiveButton(android.R.string.ok, new AllSelectedClickListener(this));
                builder.setNeutralButton(R.string.shaw_all, new app.core.ResetSelectionListener(this, adapter));
                Dialog dialog = builder.create();
                dialog.show();
                returnValue = true;
                break;
            }
            default:
                returnValue = true;
        }
        return returnValue;
    }

    @Override
    public void onPause() {
        super.onPause();
        Geocoder2 instance = Geocoder2.INSTANCE;
        Objects.requireNonNull(instance);
        try {
            instance.locationClient.removeLocationUpdates(instance.locationCallback);
        } catch (java.lang.SecurityException e) {
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.item_undo);
        item.setVisible(!undoStack.isEmpty());
        MenuItem mapTitleMenuItem = menu.findItem(R.id.item_current_route_title);
        String mapTitle = this.mapTitle;
        if (mapTitle != null && !mapTitle.isEmpty()) {
            if (mapTitleMenuItem != null) {
                SpannableString span = new SpannableString(this.mapTitle);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bgblueColor)), 0, span.length(), 0);
                mapTitleMenuItem.setTitle(span);
            }
        } else {
            if (mapTitleMenuItem != null) {
                mapTitleMenuItem.setTitle("-");
            }
            this.mapTitle = null;
        }
        MenuItem buyItem = menu.findItem(R.id.menu_item_buy);
        BillingState billing = BillingState.INSTANCE;
        if (billing.subscribed) {
            if (buyItem != null) {
                buyItem.setVisible(true);
                buyItem.setTitle(R.string.menu_buy_manage_subscriptions);
            }
        } else if (!billing.billingReady || billing.subscribed) {
            buyItem.setTitle(R.string.menu_buy);
        } else if (buyItem != null) {
            buyItem.setVisible(true);
            buyItem.setTitle(R.string.menu_buy);
        }
        if (!billing.billingReady) {
            MenuItem navItem = menu.findItem(R.id.menu_item_navigation_list);
            if (navItem != null) {
                navItem.setVisible(false);
            }
        }
        if (1 == PreferenceManager.getDefaultSharedPreferences(this).getInt("key_202020429_addplace_notvisible", 0)) {
            MenuItem addPlaceItem = menu.findItem(R.id.item_add_place);
            if (addPlaceItem != null) {
                addPlaceItem.setVisible(false);
            }
        }
        return true;
    }



	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Request codes: 60 and 61 location, 63 sample copy, 64 export, 66 and 67 location for
		// routing with or without the current position, 5001 to 5004 storage.
		switch (requestCode) {
			case 60:
			case 61:
				// grantResults is empty when the request was interrupted, so the length is checked
				// first.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkLocationServices();
				} else if (PermissionHelper.shouldShowRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
					showLocationRationale();
				} else {
					// Permission permanently denied: send the user to the app settings
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString()));
					startActivityForResult(intent, 28);
				}
				break;

			case 63:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					copySampleAssets();
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 64:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showExportDialog();
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 66:
				// 66 and 67 both route through handleTrackingPermission, differing only in whether
				// the current location is used.
				handleTrackingPermission(true);
				break;

			case 67:
				handleTrackingPermission(false);
				break;

			case 5001:
			case 5004:
				if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 5002:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try {
						fileExplorer();
					} catch (Exception ignored) {
					}
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case 5003:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (MapUtils.checkReadStoragePermission(this, 5003)) {
						startActivityForResult(new Intent(ShowMapActivity.this,
								DatasetFilesActivity.class), 24);
					}
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * No resume-time work beyond the base class.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveCameraPosition();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop set the guard; the screen is back in front
		dialogOpen = false;

		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.build();

			remoteConfig.setConfigSettingsAsync(configSettings);
			remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

			try {
				remoteConfig.fetchAndActivate().addOnCompleteListener(this,
						new BooleanTaskListener(this));
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		checkLocationServices();

	}

	@Override
	public void onStop() {
		super.onStop();

		dialogOpen = true;

	}

	/**
	 * @return true if the marker id is already a stop of the route
	 */
	public final boolean isInSelection(int id) {
		for (int i = 0; i < routeModel.waypointIds.size(); i++) {
			if (routeModel.waypointIds.get(i).intValue() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs optimizeRoute and reports an IllegalStateException to Crashlytics instead of crashing.
	 */
	public final void updateLayersSafely(boolean enabled) {
		try {
			optimizeRoute(enabled);
		} catch (IllegalStateException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Adds every unselected marker to the route, up to the free limit.
	 */
	public void selectAllMarkers() {

		if (markerRepository.countVisibleMarkers() == 0) {
			showMessageDialog(getResources().getString(R.string.there_are_no_locations_yet),
					getResources().getString(R.string.add_some_markers_txt));
			return;
		}

		for (MarkerRecord loc : markerRepository.getMarkers()) {

			// Skips markers not drawn and those whose routeNumber is not -1; selectMarker sets
			// routeNumber to 1.
			if (loc.marker == null || loc.timing.routeNumber != -1) {
				continue;
			}
			// Non-premium accounts stop at 10 stops and get the buy offer.
			if (!BillingState.INSTANCE.premium && routeModel.waypointIds.size() >= 10) {
				showBuyOffer();
				break;
			}
			selectMarker(loc);
			updateMarkerOnMap(loc.id);
			loc.marker.hideInfoWindow();

		}

		// Arrival times and the sheet are refreshed once after all additions.
		resetRouteState();
	}

	/**
	 * Shown when a route has fewer than two stops: hides the pane views and the sheet and offers
	 * to add every marker.
	 */
	public void showNavigationInfo() {
		hideMapPaneViews();
		RouteViewFragment fragment = detailFragment;
		if (fragment != null) {
			hideRouteView();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.info_navigation_0))
				.setTitle(getResources().getString(R.string.Information))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNeutralButton(R.string.route_all, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShowMapActivity.this.selectAllMarkers();
					}
				});
		builder.create().show();
	}

	// Add marker at map fragment view
	public final void addMarkerAt(LatLng latLng, int id) {

		MarkerRecord poi = StringUtils.findMarkerById(id, markerRepository);

		poi.setPosition(latLng.latitude, latLng.longitude);

		if (poi.getTitle() == null || poi.getTitle().isEmpty()) {
			poi.title = Integer.toString(id);
		}
		this.onMarkerPrepared(poi.id);

		final Marker marker = poi.marker;

		if (marker != null) {
			marker.showInfoWindow();
			this.setBottomBarMarkerEnabled(true);
		}

		AddressListFragment addressFragmentById = ((AddressListFragment) getFragmentManager()
				.findFragmentById(R.id.list_pane));

		addressFragmentById.resetList();

		final Marker shownMarker = poi.marker;

		if (shownMarker != null) {
			shownMarker.showInfoWindow();
			this.setBottomBarMarkerEnabled(true);
		}

		addressFragmentById.scrollToItem(poi.id);

	}

	/**
	 * Premium users go to subscription management (request 20), others to the upgrade screen
	 * (request 23, whose result rebuilds the menu).
	 */
	public final void openUpgrade() {
		if (BillingState.INSTANCE.premium) {
			startActivityForResult(new Intent(this, SubscriptionActivity.class), 20);
		} else {
			startActivityForResult(new Intent(this, UpgradeActivity.class), 23);
		}
	}

	/**
	 * Starts location updates when a location permission is granted, or asks the
	 * user once to turn on location services when they are off.
	 */
	public final void checkLocationServices() {
		if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Geocoder2 tracker = Geocoder2.INSTANCE;
		LocationManager locationManager = (LocationManager) App.appContext.getSystemService("location");
		// From Android P the LocationManager reports location on or off directly; earlier versions
		// need the network or GPS provider enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? !locationManager.isLocationEnabled()
				: !locationManager.isProviderEnabled("network") && !locationManager.isProviderEnabled("gps")) {
			if (!locationDialogShown) {
				locationDialogShown = true;
				LocationSettingsAction action = new LocationSettingsAction(this);
				try {
					if (!isFinishing()) {
						LayoutInflater inflater = LayoutInflater.from(this);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setView(inflater.inflate(R.layout.simple_dialog, null));
						builder.setCancelable(false);
						Dialog dialog = builder.create();
						dialog.show();
						dialog.findViewById(R.id.rr_btn_done)
								.setOnClickListener(new DialogButtonListener(action, dialog));
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
			return;
		}
		if (locationObserver == null) {
		locationObserver = new Observer() {
			@Override
			public void onChanged(Object value) {
				Location location = (Location) value;
				if (location != null) {
					ShowMapActivity activity = ShowMapActivity.this;
					// Updates keep arriving while tracking is off; they only move the map when
					// dialogShowing is set.
					if (activity.dialogShowing) {
						activity.moveCameraToLocation(location);
					}
				}
			}
		};
		tracker.locationData.observe(this, locationObserver);
		}
		try {
			// Updates are delivered on this thread's looper; a revoked permission throws
			// SecurityException, which is ignored.
			tracker.locationClient.requestLocationUpdates(tracker.locationRequest, tracker.locationCallback, Looper.myLooper());
		} catch (SecurityException ignored) {
		}
		GoogleMap googleMap = map;
		if (googleMap == null) {
			return;
		}
		// Enabled only once the map is ready.
		googleMap.setMyLocationEnabled(true);
	}

	/**
	 * Adds the marker to the route unless it is already a stop.
	 *
	 * @param poi the marker
	 *
	 * @return true if the marker was added
	 */
	public final boolean selectMarker(MarkerRecord poi) {

		boolean res = false;

		if (!isInSelection(poi.id)) {

			// Free accounts may have at most 10 stops; the eleventh shows the buy offer and
			// returns false.
			if ((canUseRouting()) || (routeModel.waypointIds.size() < 10)) {

				routeModel.waypointIds.add(Integer.valueOf(poi.id));

				res = true;

				if (detailFragment == null) {
					RouteViewFragment.optimized = true;
				} else {
					resetRouteState();
				}

				// Marks the stop as routed; selectAllMarkers skips stops whose routeNumber isn't
				// -1.
				poi.timing.routeNumber = 1;

				PlanStore.saveRoute(this, mapData.id, routeModel);
				PlanStore.saveMarker(this, mapData.id, poi);

				// saveMarkers also restyles every route stop and upserts all markers in one
				// transaction.
				saveMarkers();

			} else {
				showBuyOffer();
				return false;
			}

		}

		return res;
	}

	/**
	 * Lets the user create a blank map or pick one from the map list.
	 */
	public final void showNewMapDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(LayoutInflater.from(this).inflate(R.layout.dialog_new_map, null));
		final Dialog dialog = builder.create();
		dialog.show();
		((LinearLayout) dialog.findViewById(R.id.ll_dialog_newmap_blank))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowMapActivity activity = ShowMapActivity.this;
						LayoutInflater inflater = LayoutInflater.from(activity);
						AlertDialog.Builder mapBuilder = new AlertDialog.Builder(activity);
						View layout = inflater.inflate(R.layout.edit_map_data, null);
						mapBuilder.setView(layout);
						EditText editTextTitle = (EditText) layout.findViewById(R.id.editTextTitle);
						EditText editTextDesc = (EditText) layout.findViewById(R.id.editTextDesc);
						((ImageView) layout.findViewById(R.id.editTextTitle_x))
								.setOnClickListener(new ClearTextListener(activity, editTextTitle));
						mapBuilder.setTitle(R.string.new_map);
						mapBuilder.setPositiveButton(android.R.string.ok, new CreateMapListener(activity, editTextTitle, editTextDesc))
								.setNegativeButton(android.R.string.cancel, new CancelMapListener(activity));
						editTextTitle.setText(FormatUtils.currentDateTime());
						editTextDesc.setText("");
						mapBuilder.create().show();
						dialog.dismiss();
					}
				});
		((LinearLayout) dialog.findViewById(R.id.ll_dialog_newmap_groups))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(new Intent(ShowMapActivity.this, MapListActivity.class), 21);
						dialog.dismiss();
					}
				});
	}

	/**
	 * Navigates to the stop, first asking for a navigation app if none is chosen.
	 */
	public void onNavigateClicked(final int stopId) {
		// -1 means no navigation app chosen yet, so the bottom sheet asks first and its choice
		// continues to navigateTo.
		if (FormatUtils.getNavigationAppPreference(this) != -1) {
			navigateTo(stopId);
		} else {
			BottomSheetNavDialog navDialog = new BottomSheetNavDialog();
			navDialog.selectionListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowMapActivity.this.navigateTo(stopId);
				}
			};
			navDialog.show(getSupportFragmentManager(), navDialog.getTag());
		}
	}

	/**
	 * Creates a new marker with the given name, places it and adds it to the route.
	 */
	public final void addNamedMarker(String name, LatLng latLng) {
		MarkerRecord poi = new MarkerRecord(IdGenerator.INSTANCE.nextId(), name, "",
				MarkerGroupRegistry.INSTANCE.getDefaultGroup().position, "");
		markerRepository.saveMarker(this, mapData.id, poi);
		addMarkerAt(latLng, poi.id);
		selectMarker(poi);
		updateMarkerOnMap(poi.id);
		Marker marker = poi.marker;
		if (marker != null) {
			marker.hideInfoWindow();
		}
	}

	/**
	 * Drops route stops whose markers no longer exist.
	 */
	public final void removeMissingWaypoints() {
		Iterator<Integer> iterator = routeModel.waypointIds.iterator();
		while (iterator.hasNext()) {
			Integer markerId = iterator.next();
			if (MapMarkerStore.getInstance().getMarkerById(markerId) == null) {
				iterator.remove();
			}
		}
		if (detailFragment != null) {
			resetRouteState();
		}
		PlanStore.saveRoute(this, mapData.id, routeModel);
	}

	/**
	 * Starts navigation; on Android O and later the overlay permission is
	 * requested first when the navigation overlay is enabled.
	 */
	public void navigateTo(int stopId) {
		int sdk = Build.VERSION.SDK_INT;
		boolean canDrawOverlays = false;
		if (sdk >= 26) {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferenceNavOverlayParams", true)) {
				selectedIndex = stopId;
				if (sdk >= 23 && !Settings.canDrawOverlays(this)) {
					startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
							Uri.parse(StringUtils.newBuilder("package:").append(getPackageName()).toString())), 29);
				} else {
					canDrawOverlays = true;
				}
				if (!canDrawOverlays) {
					return;
				}
				startNavigation(stopId, canDrawOverlays);
			} else {
				startNavigation(stopId, false);
			}
		} else {
			MarkerRecord poi = MapMarkerStore.getInstance().getMarkerById(stopId);
			if (poi != null) {
				MapUtils.navigateTo(this, poi, poi.getPosition(), false, false);
			}
		}
	}

	/**
	 * Without permission shows the rationale dialog, whose confirm asks again; with permission
	 * goes straight to checkLocationPermission.
	 */
	public final void showLocationRationale() {
		if (locationPromptBlocked) {
			return;
		}
		if (!MapUtils.hasLocationPermission(this)) {
			RationaleDialog.show(this, new DialogCallback() {
				@Override
				public void onConfirm() {
					ShowMapActivity.this.checkLocationPermission();
				}

				@Override
				public void onCancel() {
				}
			}, false);
		} else {
			checkLocationPermission();
		}
	}


    /**
     * One-time setup at the end of onCreate: first-run preferences, the custom action bar and
     * bottom bar, marker store and palette, map type and distance unit, display metrics, Places,
     * the intro on first run, the asynchronous map request and the current map id.
     */
    public final void initializeActivity() {
        boolean isFirstRun = false;
        try {
            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int storedVer = prefs.getInt("CHANGELONG_VERSION", 0);
            // CHANGELONG_VERSION is written in onMapReady, so 0 means the map has never been ready
            // on this install.
            if (storedVer == 0) {
                isFirstRun = true;
            }
        } catch (Exception ignored) {
        }
        this.firstRun = isFirstRun;
        if (this.firstRun) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt("key_202020429_addplace_notvisible", 1);
            editor.commit();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // First-run installs default the centre-pin option off and existing installs on; a
            // stored value is kept either way.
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

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LinearLayout customTab = (LinearLayout) getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);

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
        // TYPE_NULL keeps the keyboard away; taps open the search screen instead.
        searchBox.setInputType(InputType.TYPE_NULL);
        searchBox.setOnClickListener(new SearchClickListener(this));
        searchBox.setOnFocusChangeListener(new SearchFocusListener(this));

        ImageView speakButton = customTab.findViewById(R.id.main_speak_searchlist);
        speakButton.setOnClickListener(new SpeakClickListener(this));
        actionBar.setCustomView(customTab, params);
        actionBar.setDisplayShowHomeEnabled(false);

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
        // Palette entries are built once per process, one MarkerHue per HUE_STEPS entry named
        // "Marker - <i>".
        if (!markerPalette.initialized) {
            markerPalette.initialized = true;
            for (int i = 0; i < MarkerColorPalette.HUE_STEPS.length; i++) {
                MarkerHue entry = new MarkerHue(i, MarkerColorPalette.HUE_STEPS[i], StringUtils.concat("Marker - ", i));
                markerPalette.markerCache.append(i, entry);
            }
        }

        SortedMap<Currency, Locale> currencies = FormatUtils.currencyLocales;
        // mapType preference: 100 normal, 101 satellite, 102 terrain, 103 hybrid, anything else
        // normal.
        int pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("mapType", 100);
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
        if (unit == 0.0f) {
            // The locale's English country name decides: "United States" gives miles, any other
            // country kilometres.
            if ("United States".equalsIgnoreCase(getResources().getConfiguration().locale.getDisplayCountry(Locale.ENGLISH))) {
                unit = 1.609344f;
            } else {
                unit = 1.0f;
            }
        }
        distanceUnitFactor = unit;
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
            // Example: heightPixels 2400 at density 3.0 gives 800 dp.
            screenHeightDp = (int) (metrics.heightPixels / metrics.density);
            screenDensity = metrics.density;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        Places.initialize(getApplicationContext(), PLACES_API_KEY);
        if (firstRun) {
            Intent intent = new Intent(this, AppIntro3.class);
            startActivityForResult(intent, 9);
        }

        // The map arrives later in onMapReady, which loads the plan.
        if (map == null) {
            mapFragment = (MapFragmentEx) getFragmentManager().findFragmentById(R.id.map_pane);
            mapFragment.callback = this;
            mapFragment.hideStopDrawingButton();
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_pane)).getMapAsync(this);
        }

        try {
            clearAll();
        } catch (Exception ex) {
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // No stored current map (-1) starts a fresh dated project.
        long savedMapId = prefs.getLong("current_map_id", -1L);
        mapData = new ProjectInfo();
        mapData.id = savedMapId;
        if (savedMapId == -1L) {
            resetProject();
        }

        try {
            // Billing follows this activity's lifecycle through the observer.
            billingLifecycle = ((App) getApplication()).getBillingLifecycle();
            getLifecycle().addObserver(billingLifecycle);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Subscribers route at once. With the batch entitlement, an account without routing that is
     * over geocodeLimit gets the buy offer, others route. Otherwise, with a trial, uses 0 to 4
     * route at once, uses 5 to 19 show the trial dialog with the remaining count (7 used shows
     * 13), and from 20 markers are saved and the buy offer shown. With none of these nothing
     * happens.
     */
    public final void optimizeRoute(boolean withLocation) {
        BillingState billing = BillingState.INSTANCE;
        if (billing.subscribed) {
            requestLocationAndRoute(withLocation);
            return;
        }
        if (canUseBatch()) {
            if (!canUseRouting() && markerRepository.getTotalCount() > geocodeLimit) {
                showBuyOffer();
                return;
            }
            requestLocationAndRoute(withLocation);
        } else if (billing.trialAvailable) {
            int used = PreferenceManager.getDefaultSharedPreferences(this).getInt("route_optymization_count", 0);
            if (used >= 20) {
                saveMarkers();
                showBuyOffer();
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
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(0, dialog, dialog.getTag());
                ft.commit();
            } catch (IllegalStateException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Animates the anchor's vertical value from 3 down to 1 over 1.5 s with a bounce curve,
     * re-posting every 16 ms: the icon starts two heights above its point and ends with its bottom
     * edge on it.
     */
    public final void bounceMarker(Marker m) {
        if (m == null) {
            return;
        }
        final long duration = 1500;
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
                // Clamped so the last frame lands exactly on 1 and stops re-posting.
                offset = Math.max(offset, 0);
                m.setAnchor(0.5f, (offset * 2) + 1);
                if (offset > 0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Frames all drawn markers with 20 px padding, then zooms to 14 when there is one marker.
     * Before layout it retries with the screen width, a 309 dp height and 12% padding. With no
     * drawn marker build throws and bounds stays null, so the camera isn't moved.
     */
    public final void fitMapToMarkers() {
        LatLngBounds bounds = null;
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerRecord record : markerRepository.getMarkers()) {
                if (record.marker != null) {
                    builder.include(record.marker.getPosition());
                }
            }
            bounds = builder.build();
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 20);
            map.moveCamera(update);
            float zoom = map.getCameraPosition().zoom;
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

    /**
     * Routing needs both start and end places or a position. Without both places and without
     * permission it asks through PermissionHelper: a grant requests fine location under 66 or 67,
     * a refusal opens the start/end picker. With permission it uses the best last-known fix, then
     * the tracker's cached position, then the last geocoded address, whose listener calculates
     * when a position arrives later.
     */
    public final void requestLocationAndRoute(boolean withLocation) {
        RouteState model = routeModel;
        boolean hasXY = model.startPlace != null && model.endPlace != null;
        if (!hasXY && !MapUtils.hasLocationPermission(this)) {
            PermissionHelper.requestPermission(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    int code = withLocation ? 66 : 67;
                    ActivityCompat.requestPermissions(ShowMapActivity.this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, code);
                }

                @Override
                public void onDenied() {
                    ShowMapActivity.openStartEndPicker(ShowMapActivity.this, 22);
                }
            }, true);
            return;
        }

        LocationData location = null;
        if (MapUtils.hasLocationPermission(this)) {
            location = getLastKnownLocationData();
        }
        // location is null without permission; an empty LocationData triggers the fallbacks.
        if (location != null && location.location == null) {
            Geocoder2 geocoder = Geocoder2.INSTANCE;
            location.location = geocoder.getLastKnownLocation();
            if (location.location == null) {
                Address address = geocoder.getLastAddress(new LocationCallback() {
                    @Override
                    public void onLocationChanged(Location loc) {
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
        boolean canRoute = model.startPlace != null && model.endPlace != null;
        // Calculates when both places are set or a position is known; otherwise only the pending
        // address callback can start it.
        if (canRoute || (location != null && location.location != null)) {
            calculateRoute(withLocation, location);
        }
    }

    /**
     * Removes each listed stop from the route and restyles its marker.
     */
    public void addMarkersByIds(ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i).intValue();
            MarkerRecord record = MapMarkerStore.getInstance().getMarkerById(id);
            removeAddress(record);
            updateMarkerOnMap(record.id);
        }
    }

    /**
     * Needs at least two stops, else shows the navigation info dialog. Any priority-1 stop or any
     * locked stop sends the route to RouteOptimizationTask; otherwise RouteFetcher calculates it
     * without constraints. This activity is the host of both.
     */
    public final void calculateRoute(boolean withLocation, LocationData location) {
        if (routeModel.waypointIds.size() >= 2) {
            // Constraints are turned off when routing without the current location.
            if (!withLocation && routeModel.useConstraints) {
                routeModel.useConstraints = false;
            }

            boolean hasBatchStops = false;
            RouteState model = routeModel;
            for (int i = 0; i < model.waypointIds.size(); i++) {
                int id = model.waypointIds.get(i);
                MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
                if (marker.priority == 1) {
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
            for (int i = 0; i < routeModel.waypointIds.size(); i++) {
                int id = routeModel.waypointIds.get(i);
                MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(id);
                if (marker.timing.isLocked()) {
                    hasLockedStops = true;
                    break;
                }
            }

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

    /**
     * True at most once per install: it consumes the in-memory pending flag and then the stored
     * flag, which is set false on first use.
     */
    public final boolean shouldShowRouteTutorial() {
        boolean show = Preferences.routeTutorialPending;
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

    /**
     * Runs on the UI thread. Saves markers and refreshes the sheet, then by code: ZERO_RESULTS
     * shows the message or the generic dialog; NO_ROUTE the dialog naming the stop;
     * SERVER_MSP_TW_ERROR retries with RouteFetcher without constraints; SERVER_ERROR retries with
     * BatchRouteController; daily and query limits show an error with 1091 or 1092; anything else
     * shows the message with its code.
     */
    public void onRouteError(final String errorMessage, final String errorCode, final int highlightIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                        if (highlightIndex != -1) {
                            // highlightIndex is passed on as the marker id of the stop to name.
                            showRouteNotFoundDialog(highlightIndex);
                        } else {
                            showRouteNotFoundDialog();
                        }
                        return;
                    }
                    if (errorCode != null && errorCode.equals("SERVER_MSP_TW_ERROR")) {
                        LocationData locationData = getLastKnownLocationData();
                        if (locationData != null && locationData.location != null) {
                            if (routeModel.waypointIds.size() >= 2) {
                                routeModel.useConstraints = false;
                                RouteFetcher fetcher = new RouteFetcher(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                                fetcher.calculate(routeModel);
                            } else {
                                showNavigationInfo();
                            }
                            return;
                        }
                        // Without a position, a retry needs both start and end places.
                        if (routeModel.startPlace == null || routeModel.endPlace == null) {
                            return;
                        }
                        if (routeModel.waypointIds.size() >= 2) {
                            routeModel.useConstraints = false;
                            RouteFetcher fetcher = new RouteFetcher(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                            fetcher.calculate(routeModel);
                        } else {
                            showNavigationInfo();
                        }
                        return;
                    }
                    if (errorCode != null && errorCode.equals("SERVER_ERROR")) {
                        LocationData locationData = getLastKnownLocationData();
                        if (locationData != null && locationData.location != null) {
                            if (routeModel.waypointIds.size() >= 2) {
                                BatchRouteController controller = new BatchRouteController(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                                controller.calculate(routeModel);
                            } else {
                                showNavigationInfo();
                            }
                            return;
                        }
                        if (routeModel.startPlace == null || routeModel.endPlace == null) {
                            return;
                        }
                        if (routeModel.waypointIds.size() >= 2) {
                            BatchRouteController controller = new BatchRouteController(ShowMapActivity.this, ShowMapActivity.this, true, locationData);
                            controller.calculate(routeModel);
                        } else {
                            showNavigationInfo();
                        }
                        return;
                    }
                    if (errorCode != null && errorCode.equals("OVER_DAILY_LIMIT")) {
                        showErrorDialog(errorMessage + " (ErrorCode=1091)");
                        return;
                    }
                    if (errorCode != null && errorCode.equals("OVER_QUERY_LIMIT")) {
                        showErrorDialog(errorMessage + " (ErrorCode=1092)");
                        return;
                    }
                } catch (Exception ignored) {
                }
                showErrorDialog(errorMessage + " (ErrorCode=" + errorCode + ")");
            }
        });
    }

    /**
     * Finishes a drawn polyline. With editFigureId -1 a new figure is made from pathPoints with a
     * default title; otherwise the edited figure is redrawn with the selected colour and the
     * figure* values. The list is reset after either.
     */
    public final void updateRouteLine() {
        int colorId = MarkerColorPalette.getColor(polylineColorIndex);
        if (pathPoints.size() > 0) {
            PolylineOptions opts = new PolylineOptions();
            opts.addAll(pathPoints);
            opts.color(colorId);
            if (editFigureId == -1) {
                int figureId = IdGenerator.INSTANCE.nextId();
                if (figureTitle == null || figureTitle.isEmpty()) {
                    // Example: nextId 5 gives "Polyline 6".
                    figureTitle = StringUtils.newBuilder("Polyline ").append(figureId + 1).toString();
                }
                if (figureDescription == null || figureDescription.isEmpty()) {
                    figureDescription = "";
                }
                if (currentFileName == null || currentFileName.isEmpty()) {
                    currentFileName = "";
                }
                FigureRecord record = new FigureRecord(figureId, 1, pathPoints, colorId, figureTitle, figureDescription, currentFileName);
                record.polyline = map.addPolyline(opts);
                markerRepository.saveFigure(this, mapData.id, record);
            }
        }
        if (editFigureId != -1) {
            MapItem item = markerRepository.findById(editFigureId);
            if (item instanceof FigureRecord) {
                FigureRecord record = (FigureRecord) item;
                if (record.points != null && record.points.size() > 0) {
                    PolylineOptions opts = new PolylineOptions();
                    opts.addAll(record.points);
                    opts.color(MarkerColorPalette.getColor(polylineColorIndex));
                    if (record.polyline != null) {
                        record.polyline.remove();
                    }
                    record.setProperties(colorId, figureTitle, figureDescription, currentFileName);
                    record.polyline = map.addPolyline(opts);
                }
            }
        }
        ((AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
    }

    /**
     * True, after showing the offer, when an account without routing has geocodeLimit or more
     * items. Example: limit 10 with 10 stored blocks the next one.
     */
    public final boolean checkMarkerLimit() {
        if (!canUseRouting() && markerRepository.getTotalCount() >= geocodeLimit) {
            showBuyOffer();
            return true;
        }
        return false;
    }


    /**
     * Counts one free use (capped at 20), then on the UI thread applies the response to
     * routeModel, fills each stop's leg distance and minutes, puts the trailing leg in
     * skippedCount and retryCount, recomputes times, redraws, saves, refreshes the sheet and shows
     * the route summary.
     */
    public void applyOptimizedRoute(RoutePlanState response) {
        // Count a use only for free accounts
        if (!BillingState.INSTANCE.premium) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            int count = settings.getInt("route_optymization_count", 0);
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
                int legIndex = 0;
                for (int waypointIndex = 0; waypointIndex < showMapActivity.routeModel.waypointIds.size(); waypointIndex++) {
                    MarkerRecord markerRecord = StringUtils.findMarkerById(showMapActivity.routeModel.waypointIds.get(waypointIndex).intValue(), showMapActivity.markerRepository);
                    // Stops at the first record whose sortKey is -3. That stop and every later
                    // waypoint keep their old timing, and legIndex stops advancing.
                    if (markerRecord.timing.arrival == -3) {
                        break;
                    }
                    // altIds and previewIds are read by legIndex, not by waypoint index. A
                    // list that is too short gives 0.
                    int legDistance = showMapActivity.routeModel.altIds.size() > legIndex ? showMapActivity.routeModel.altIds.get(legIndex).intValue() : 0;
                    int legSeconds = showMapActivity.routeModel.previewIds.size() > legIndex ? showMapActivity.routeModel.previewIds.get(legIndex).intValue() : 0;
                    SortedMap<Currency, Locale> sortedMap = FormatUtils.currencyLocales;
                    // Anything between zero and a minute counts as one minute
                    int minutes = (legSeconds > 0 && legSeconds < 60) ? 1 : (int) TimeUnit.MINUTES.toMinutes((int) Math.round(legSeconds / 60.0d));
                    PoiMeta poiMeta = markerRecord.timing;
                    poiMeta.distance = legDistance;
                    poiMeta.duration = minutes;
                    legIndex++;
                }
                // After the loop, legIndex points one past the last processed leg, so the trailing entry
                // of altIds and previewIds goes to skippedCount and retryCount. If either list is
                // too short, the value is 0.
                int trailingDistance = showMapActivity.routeModel.altIds.size() > legIndex ? showMapActivity.routeModel.altIds.get(legIndex).intValue() : 0;
                int trailingSeconds = showMapActivity.routeModel.previewIds.size() > legIndex ? showMapActivity.routeModel.previewIds.get(legIndex).intValue() : 0;
                // The trailing leg rounds up: 61 s gives 2 minutes.
                int minutes2 = (int) TimeUnit.MINUTES.toMinutes((int) Math.ceil(trailingSeconds / 60.0d));
                RouteState routeState = showMapActivity.routeModel;
                routeState.skippedCount = trailingDistance;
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
                    RouteViewFragment.optimized = false;
                    routeViewFragment2.optimizeIndicator.setVisibility(View.GONE);
                    try {
                        if (showMapActivity.routeModel.waypointIds.size() > 0) {
                            // Expand the first stop that has not been visited yet
                            int firstOpenId = -1;
                            int waypointPos = 0;
                            while (true) {
                                if (waypointPos >= showMapActivity.routeModel.waypointIds.size()) {
                                    break;
                                }
                                int waypointId = showMapActivity.routeModel.waypointIds.get(waypointPos).intValue();
                                MarkerRecord markerById = MapMarkerStore.getInstance().getMarkerById(waypointId);
                                if (markerById != null && markerById.timing != null & !markerById.timing.isDone) {
                                    firstOpenId = waypointId;
                                    break;
                                }
                                waypointPos++;
                            }
                            if (firstOpenId != -1) {
                                showMapActivity.detailFragment.expandGroup(firstOpenId);
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
                try {
                    Fragment fragment = new RouteSummaryDialog(routePlanState);
                    FragmentTransaction transaction = showMapActivity.getSupportFragmentManager().beginTransaction();
                    transaction.add(0, fragment, fragment.getTag());
                    // commitAllowingStateLoss lets the summary appear even after state was saved.
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e3) {
                }
                try {
                    ((AddressListFragment) showMapActivity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
                } catch (Exception e4) {
                }
            }
        });
    }

    /**
     * Merges pending stops into the route, restyles route stops, saves the route and upserts every
     * marker in one transaction, storing the returned row ids. A failure is reported and rethrown
     * after the transaction is rolled back.
     */
    public final void saveMarkers() {
        routeModel.mergePending();

        for (int i = 0; i < routeModel.waypointIds.size(); i++)
            updateMarkerOnMap(routeModel.waypointIds.get(i));

        long pid = mapData.id;

        PlanStore.saveRoute(this, pid, routeModel);

        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(this).getWritableDatabase();
        db.beginTransaction();
        try {
            for (MarkerRecord m : MapMarkerStore.getInstance().getMarkers()) {

                ContentValues v = PlanStore.markerValues(pid, m);


                m.rowId = PlanStore.upsertRow("Marker", m.rowId, db, v);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Resets everything for a new or reloaded plan: bitmap generators, id counter, plan fields,
     * route, pins and lines, the marker store under its lock, the map, groups, the list, undo
     * history and route segments.
     */
    public final void clearAll() {
        currentTitle = null;
        invalidateOptionsMenu();
        labelBitmapFactory = new IconGenerator(this);
        endIcon = new IconGenerator(this);
        // Counter back to 0; loading raises it past stored ids.
        IdGenerator.INSTANCE.setCounter(0);
        mapData.id = -1;
        mapData.sourceId = -1;
        mapData.name = "";
        mapData.description = "";
        mapData.isImport = false;
        routeModel.reset();

        if (startMarker != null) startMarker.remove();
        if (selectedMarker != null) selectedMarker.remove();
        if (detailFragment != null) {
            resetRouteState();
            hideRouteView();
        }

        if (routeLine != null) routeLine.remove();
        clearRoutePolylines();
        routeLine = null;

        MapMarkerStore store = markerRepository;
        synchronized (store) {
            store.orderedIds.clear();
            store.markers.clear();
            store.figures.clear();
        }

        if (map != null) {
            // map.clear removes every remaining map object, markers and figures included.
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

        undoStack.clear();
        markerGroups.clear();

        RouteViewFragment.optimized = false;
        invalidateOptionsMenu();
    }

    /**
     * With permission, or after a refusal, opens search in the requested mode; a grant checks
     * location first.
     */
    public final void ensureLocationThen(boolean search) {
        if (!MapUtils.hasLocationPermission(this)) {
            PermissionHelper.requestPermission(this, new PermissionCallback() {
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

    /**
     * The badge shows the route stop count, capped as "99+" above 99: 120 stops show "99+".
     */
    public final void updateCountLabel() {
        markerRepository.getTotalCount();
        int selCount = routeModel.waypointIds.size();

        if (selCount > 0) {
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

	/**
	 * Request 5001: only a refusal gets an answer (a toast).
	 */
	public final void ensureStorageAccess()
	{
		MapUtils.checkWriteStoragePermission(this, 5001);
	}

	/**
	 * Opens the dataset file picker under request 24.
	 */
	public final void fileExplorer()
	{
		startActivityForResult(new Intent(this, DatasetFilesActivity.class), 24);
	}

	/**
	 * Answer to the location request of requestLocationAndRoute (66 with, 67 without the current
	 * location): routes on a grant, else the user picks start and end.
	 */
	public final void handleTrackingPermission(boolean withLocation)
	{
		if (MapUtils.hasLocationPermission(this))
		{
			requestLocationAndRoute(withLocation);
		}
		else
		{
			openStartEndPicker(this, 22);
		}
	}

	/**
	 * An open info window keeps its old content until it is shown again.
	 */
	public final void refreshMarkerView(Marker marker)
	{
		if (marker != null && marker.isInfoWindowShown())
		{
			marker.showInfoWindow();
		}
	}

	/**
	 * Draws and stores the figure just edited; its colour comes as a palette index.
	 */
	public final void updateFigureState()
	{
		// Redraws only when the figure already has a polyline; either way the figure is saved.
		MapItem item = markerRepository.findById(activeMarkerIndex);
		if (item instanceof FigureRecord)
		{
			FigureRecord figure = (FigureRecord) item;
			figure.color = MarkerColorPalette.getColor(figure.color);
			if (figure.polyline != null)
			{
				figure.polyline.remove();
				figure.polyline = map.addPolyline(new PolylineOptions().addAll(figure.points).color(figure.color));
			}
			markerRepository.saveFigure(this, mapData.id, figure);
		}
	}

	/**
	 * Shows the stored "distanceType" in the settings list ("0" miles, "1" kilometres).
	 */
	public final void updateDistanceUnits()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putString("preferenceDistanceUnit", prefs.getFloat("distanceType", 0.0F) == 1.609344F ? "0" : "1").commit();
	}

	@Override
	public void removeGroup(int position, GroupAdapter adapter)
	{
		showEditGroupDialog(position, adapter);
	}

	/**
	 * Takes the stops a route calculation cannot hold (from the 200th on) out of the route and
	 * keeps them pending.
	 */
	public final void setPendingWaypoints(ArrayList<Integer> ids)
	{
		// removeAll drops every occurrence of each id, and pendingIds keeps them for later.
		routeModel.waypointIds.removeAll(ids);
		routeModel.pendingIds.addAll(ids);
	}
}
