/*
 * Provides a place search screen: typed text is debounced for 800 ms before a search runnable is
 * posted, the search key geocodes the text at once, and voice input, an address scanner and a
 * recent-history screen feed their answers back through onActivityResult. Every pick ends in
 * selectLocation. With add-on-map enabled, a pick becomes a new route stop that is saved and
 * opened in a stop editor. Otherwise the coordinates, name and address are returned to the caller
 * as the activity result. The route, the lists of added and removed marker ids, the searchRunning
 * flag and the handler with its pending runnable are shared by all these callbacks. The add and
 * remove id lists are sent back whenever the screen finishes with results.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;

import app.core.GeocodeTask2;
import app.core.BaseActivity;
import app.core.BillingState;
import app.core.NoOpClickListener3;
import app.core.DialogHelper;
import app.core.GeocodeResult;
import app.core.GeocodeSearchTask;
import app.core.GeoPoint;
import app.core.FormatUtils;
import app.core.IdGenerator;
import app.core.LocaleDialogListener;
import app.core.LocationQuery;
import app.core.MapController;
import app.core.MapUtils;
import app.core.MarkerDatabaseHelper;
import app.core.PackedString;
import app.core.PlacesHosts;
import app.core.PlanStore;
import app.core.ResultListener;
import app.core.RouteState;
import app.core.MapMarkerStore;
import app.core.MarkerRecord;
import app.core.SearchMode;
import app.core.SearchRunnable;
import core.StopEditListener;
import app.core.StopsAdapter;
import app.core.UpgradeDialogFragment;
import app.core.UpgradeDialogListener;

/**
 * Views, the handler and the adapters are assigned in onCreate, so the other methods assume
 * onCreate has already run.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Built from a PackedString of three longs and passed, together with the secondary value, to
     * the PlacesHosts client in onCreate.
     */
    public static final String primaryHostsParam = new PackedString(new long[]{
            7583788599275072514L, 546285613077903058L, -6208742551966631762L }).toString();
    /**
     * The second constructor argument for PlacesHosts, built the same way from five longs.
     */
    public static final String secondaryHostsParam = new PackedString(new long[]{
            -5829799324476147901L, 5995624678064810935L, 2814241473130816062L,
            3330488302540718579L, 7024524829509162356L }).toString();
    // Geolocation bias + debounce state.
    public LatLng biasLocation = null;
    public EditText searchInput;
    public ListView searchListView;
    public TextView backButton;
    public TextView showMoreHistoryButton;
    public ImageView speakButton;
    /**
     * Set by the first text change, which is the moment the search list first gets its adapter.
     */
    public boolean adapterAttached;
    /**
     * Created in onCreate and null before that, which is why onDestroy checks it before removing
     * callbacks.
     */
    public Handler handler = null;
    /**
     * Only created when setupLocaleAndQuota returned true in onCreate, so it stays null for a user
     * who is over the quota.
     */
    public Runnable pendingSearchRunnable = null;
    /**
     * Sent back as the SEARCHMODE extra; the add-on-map row sends ADD_LOCATION_ON_THE_MAP in its
     * place.
     */
    public SearchMode searchMode = SearchMode.ADD_TO_ROUTE;
    /**
     * Holds the result rows; its items list is cleared on every edit and after every pick.
     */
    public MapController searchAdapter;
    public LinearLayout addOnMapRow;
    public ListView stopsListView;
    /**
     * Keeps searchPlaces from starting a second geocode task; both listener callbacks reset it.
     */
    public boolean searchRunning;
    public StopsAdapter stopsAdapter;
    /**
     * Stays -1 only when the intent has no extras at all; with extras but no MAP_ID,
     * Bundle.getLong yields 0.
     */
    public long mapId = -1;
    /**
     * In edit mode refreshStopsList reloads this from storage; otherwise it is loaded once in
     * onCreate.
     */
    public RouteState route = new RouteState();
    /**
     * Decides in selectLocation whether a pick becomes a stored stop or is handed back to the
     * caller.
     */
    public boolean showAddOnMap = true;
    public boolean editMode = false;

    /**
     * Ids of markers created during this visit, returned as SEARCH_POIS_ADD.
     */
    public ArrayList<Integer> addedPoiIds = new ArrayList<>();
    /**
     * Ids of stops removed during this visit that were not created in it, returned as
     * SEARCH_POIS_REM.
     */
    public ArrayList<Integer> removedPoiIds = new ArrayList<>();
    public PlacesHosts apiClient;
    /**
     * Stays null if Places.createClient throws; the failure is only recorded.
     */
    public PlacesClient placesClient;

    public final void selectLocation(final LatLng coordinates, String formattedAddressName, String formatedAddress, boolean recentSrch) {
        if (showAddOnMap) {
            // At the limit the upgrade dialog opens and the pick is dropped entirely, without
            // being saved to recent searches.
            if (showUpgradeIfLimitReached()) return;
            // recentSrch is true when the pick came from stored history, so it is not written a
            // second time.
            if(!recentSrch){
                MapUtils.saveRecentSearch(this, coordinates, formattedAddressName, formatedAddress);
            }
            // Passing false brings back the recent rows and hides the result list, because the
            // input is cleared next.
            setRecentSearchesVisible(false);
            searchAdapter.items.clear();
            searchAdapter.notifyDataSetChanged();
            searchInput.setText("");
            // The id comes from IdGenerator; the name serves as the marker title.
            MarkerRecord point = new MarkerRecord(IdGenerator.INSTANCE.nextId(), formattedAddressName, "", 1, "");
            point.setPosition(coordinates.latitude, coordinates.longitude);
            // Save to active repository
            MapMarkerStore.getInstance().saveMarker(this, mapId, point);
            point.address = formatedAddress;
            // The new stop goes to the end of the route. The stops adapter was built on this same
            // list, so notifying it shows the stop.
            route.waypointIds.add(point.id);
            if (editMode) stopsAdapter.notifyDataSetChanged();
            // The address and routeNumber are set before the PlanStore saves below, so those saves
            // carry them.
            point.timing.routeNumber = 1;
            PlanStore.saveRoute(this, mapId, route);
            PlanStore.saveMarker(this, mapId, point);
            // Recording the id here makes a later removal in this visit drop it from this list
            // instead of adding it to removedPoiIds.
            addedPoiIds.add(point.id);
            // Opened as a new stop; its onSaved either refreshes the stops list in edit mode or
            // finishes the screen.
            showStopEditor(point.id, true, null);
            return;
        }
        // From here on the pick is returned to the caller instead of being stored as a stop.
        if(!recentSrch){
            MapUtils.saveRecentSearch(this, coordinates, formattedAddressName, formatedAddress);
        }
        // Cancels a debounced search that has not run yet, so it cannot fire after finish.
        handler.removeCallbacks(pendingSearchRunnable);
        Intent intent = new Intent();
        PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
        intent.putExtra("COORDINATES", coordinates);
        intent.putExtra("NAME", formattedAddressName);
        intent.putExtra("ADDRESS", formatedAddress);
        intent.putExtra("SEARCHMODE", searchMode);
        setResult(Activity.RESULT_OK, intent);
        hideKeyboard();
        finish();
    }

    /**
     * hidden true means search results are showing, so the recent rows are hidden and the result
     * list is shown. False shows the header, as many recent rows as the RecentSearch table has
     * entries (two at most) and, in edit mode, the stops list. For example, with one stored search
     * and hidden false, the header, the more-history button and row 1 appear, while row 2 stays
     * gone.
     */
    public final void setRecentSearchesVisible(boolean hidden) {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(this).getReadableDatabase();
        long recentSearchNum = DatabaseUtils.queryNumEntries(db, "RecentSearch");
        int showFlag = hidden ? View.GONE : View.VISIBLE;
        TextView teRecentSearches = findViewById(R.id.search_list_recent_searches);
        if (showFlag == View.VISIBLE && recentSearchNum > 0) {
            teRecentSearches.setVisibility(showFlag);
            showMoreHistoryButton.setVisibility(showFlag);
        } else {
            teRecentSearches.setVisibility(View.GONE);
            showMoreHistoryButton.setVisibility(View.GONE);
        }
        RelativeLayout recentSearchRow1 = findViewById(R.id.search_list_row_recent1);
        if (showFlag == View.VISIBLE && recentSearchNum > 0) {
            recentSearchRow1.setVisibility(showFlag);
        } else {
            recentSearchRow1.setVisibility(View.GONE);
        }
        RelativeLayout recentSearchRow2 = findViewById(R.id.search_list_row_recent2);
        if (showFlag == View.VISIBLE && recentSearchNum > 1) {
            recentSearchRow2.setVisibility(showFlag);
        } else {
            recentSearchRow2.setVisibility(View.GONE);
        }
        // The rows are refilled only when they are being shown, so new searches saved in the
        // meantime appear.
        if (showFlag == View.VISIBLE && recentSearchNum > 0) loadRecentSearches();
        // Without add-on-map, the add row, spinner and stops views keep the state onCreate gave
        // them.
        if (!showAddOnMap) return;
        LinearLayout addToMapRow = findViewById(R.id.row_search_list_row_add_on_the_map);
        addToMapRow.setVisibility(showFlag);
        LinearLayout x = findViewById(R.id.ll_row_search_list_row_add_on_the_map);
        x.setVisibility(showFlag);
        // The spinner row appears only while results are showing and the text has at least 5
        // characters, the same threshold that schedules a search in afterTextChanged.
        try {
            if (!hidden) {
                LinearLayout spinnerrow = findViewById(R.id.ll_row_search_list_spinner);
                spinnerrow.setVisibility(View.GONE);
            } else {
                String address = searchInput.getText().toString();
                if (address != null && address.length() >= 5) {
                    LinearLayout spinnerrow = findViewById(R.id.ll_row_search_list_spinner);
                    spinnerrow.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }
        // The result list is always the opposite of the recent-search block.
        searchListView.setVisibility(hidden ? View.VISIBLE : View.GONE);
        if (editMode) {
            stopsListView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            TextView ts = findViewById(R.id.lv_stopslist_header);
            ts.setVisibility(hidden ? View.GONE : View.VISIBLE);
            findViewById(R.id.lv_v1).setVisibility(hidden ? View.GONE : View.VISIBLE);
            findViewById(R.id.lv_v2).setVisibility(hidden ? View.GONE : View.VISIBLE);
            if (hidden) {
                LinearLayout hint = findViewById(R.id.lv_emptyroute);
                hint.setVisibility(View.GONE);
            } else {
                // An empty route in edit mode swaps the stops list for the empty-route hint.
                if (route.waypointIds.size() == 0) {
                    stopsListView.setVisibility(View.GONE);
                    LinearLayout hint = findViewById(R.id.lv_emptyroute);
                    hint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A local lookup is used here because the stopsListView field is only assigned in edit
            // mode.
            ListView stopsListView = findViewById(R.id.lv_stopslist);
            stopsListView.setVisibility(View.GONE);
            TextView ts = findViewById(R.id.lv_stopslist_header);
            ts.setVisibility(View.GONE);
            LinearLayout hint = findViewById(R.id.lv_emptyroute);
            hint.setVisibility(View.GONE);
            findViewById(R.id.lv_v1).setVisibility(View.GONE);
            findViewById(R.id.lv_v2).setVisibility(View.GONE);
        }

    }

    /**
     * Returns true, and adds a non-cancelable upgrade dialog, when routing is not available and
     * the total marker count has reached geocodeLimit. For example, with a limit of 10, a total of
     * 10 already blocks. Callers stop their work on true.
     */
    public final boolean showUpgradeIfLimitReached() {
        if (!ShowMapActivity.canUseRouting() && MapMarkerStore.getInstance().getTotalCount() >= ShowMapActivity.geocodeLimit) {
            try {
                UpgradeDialogFragment dialog = new UpgradeDialogFragment();
                dialog.setCancelable(false);
                dialog.listener = new UpgradeDialogListener(this);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, dialog.getTag());
                ft.commit();
            } catch (IllegalStateException ex) {
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ends the screen with the mode and both id lists but no coordinates, so the caller learns
     * only which stops changed.
     */
    public final void finishWithResults() {
        handler.removeCallbacks(pendingSearchRunnable);
        Intent intent = new Intent();
        PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
        intent.putExtra("SEARCHMODE", searchMode);
        intent.putIntegerArrayListExtra("SEARCH_POIS_ADD", addedPoiIds);
        intent.putIntegerArrayListExtra("SEARCH_POIS_REM", removedPoiIds);
        setResult(Activity.RESULT_OK, intent);
        hideKeyboard();
        finish();
    }

    public void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A null token is passed when nothing has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the speech request. The first recognized phrase is put into the input, where the
        // TextWatcher treats it like typed text and schedules a search if it has 5 or more
        // characters.
        if (requestCode == 3001) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String word = results.get(0);
                searchInput.setText(word);
            }
            // The keyboard is shown again whether or not speech returned anything.
            try {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception ex) {
            }
        } else if (requestCode == 3002) {
            // The address scanner's answer: an android.location.Address, none when nothing was read.
            Address scanned = data == null ? null : (Address) data.getParcelableExtra("ADDRESS");
            if (resultCode == Activity.RESULT_OK && scanned != null) {
                // A scanned address counts as a fresh pick, so recentSrch is false and it is saved
                // to recent searches.
                selectLocation(new LatLng(scanned.getLatitude(), scanned.getLongitude()), scanned.getFeatureName(), FormatUtils.formatAddress(scanned), false);
            }
        } else {
            // Every request code other than 3001 and 3002 lands here, including 16 from the recent-history
            // screen. Its result is treated as an already-saved pick, so recentSrch is true and it
            // is not stored again.
            if (resultCode == Activity.RESULT_OK) {
                // Expects COORDINATES as a LatLng with NAME and ADDRESS, the same keys
                // selectLocation writes when it returns a pick.
                Bundle res = data.getExtras();
                if (res != null) {
                    LatLng coordinates = (LatLng) res.get("COORDINATES");
                    String name = res.getString("NAME");
                    String address = res.getString("ADDRESS");
                    selectLocation(coordinates, name, address, true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends with results rather than a cancel, so stops added or removed here still reach
        // the caller.
        handler.removeCallbacks(pendingSearchRunnable);
        finishWithResults();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        Bundle extras = getIntent().getExtras();
        VisibleRegion visibleRegion = null;
        LatLng currentPos = null;
        // ADDRESS holds the bias position, VISREGION and CENTER the caller's map view; the two
        // flags choose between the add-on-map and edit-mode layouts.
        if (extras != null) {
            biasLocation = (LatLng) extras.getParcelable("ADDRESS");
            visibleRegion = (VisibleRegion) extras.getParcelable("VISREGION");
            currentPos = (LatLng) extras.getParcelable("CENTER");
            showAddOnMap = extras.getBoolean("EXTRA_SHOW_ADD_ON_MAP", true);
            editMode = extras.getBoolean("EXTRA_EDIT_MODE", false);
            mapId = extras.getLong("MAP_ID");
        }
        try {
            // Configure search bias before creating the adapter.
            if (visibleRegion != null) {
                LatLngBounds visibleRegionBounds = visibleRegion.latLngBounds;
                RectangularBounds.newInstance(visibleRegionBounds);
            }
            if (currentPos != null) {
                // The map centre is stored in a static field of GeocodeSearchTask, where other
                // search code can read it.
                GeocodeSearchTask.lastLocation = currentPos;
            }
        } catch (Exception ee) {
        }
        try {
            placesClient = Places.createClient(this);
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        try {
            apiClient = new PlacesHosts(primaryHostsParam, secondaryHostsParam);
        }
        catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        searchMode = SearchMode.ADD_TO_ROUTE;
        handler = new Handler();
        // Besides its quota answer, this call writes the device country and language into
        // MapController before the adapter is built next.
        if (setupLocaleAndQuota()){
            pendingSearchRunnable = new SearchRunnable(this);
        }
        searchAdapter = new MapController(SearchActivity.this, placesClient, apiClient, biasLocation);
        searchListView = findViewById(R.id.lv_searchlist);
        searchListView.setClickable(true);
        // Versions 1 and 3 carry coordinates and are picked directly. Any other version is
        // geocoded from "label, title", so a label "Main St 5" with the title "Springfield"
        // searches "Main St 5, Springfield".
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                final GeoPoint gpObject = searchAdapter.items.get(position);
                int t = gpObject.version;
                // Logged before the pick so the result version is recorded even if the pick then
                // fails.
                logSearchEvent(true, t);
                if (gpObject.version == 1) {
                    selectLocation(new LatLng(gpObject.coordinates[0], gpObject.coordinates[1]), gpObject.label, gpObject.title, false);
                } else if (gpObject.version == 3) {
                    selectLocation(new LatLng(gpObject.coordinates[0], gpObject.coordinates[1]), gpObject.label, gpObject.title, false);
                } else {
                    try {
                        searchPlaces(String.format("%s, %s", gpObject.label, gpObject.title));
                    } catch (Exception ex) {
                        // A failure to start the search shows this error; its OK button puts the
                        // row's title back into the input.
                        showLocalizationError("Can't localize place, code:1005", gpObject);
                    }
                }
            }
        });
        // In edit mode the stops list is built on route.waypointIds, and tapping a stop reopens
        // the editor for that stop with isNew false.
        if (editMode) {
            stopsAdapter = new StopsAdapter(this, route.waypointIds);
            stopsListView = findViewById(R.id.lv_stopslist);
            stopsListView.setClickable(true);
            stopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    int pointId = route.waypointIds.get(position);
                    showStopEditor(pointId, false, null);
                }
            });
            stopsListView.setAdapter(stopsAdapter);
            // Loads the stored route and sets the header, the hint and the list visibility.
            refreshStopsList();
        } else {
            // The saved route is loaded, so a pick joins it instead of replacing it.
            MapUtils.loadRoutePoiIds(this, mapId, route);
            MapUtils.loadRouteData(this, mapId, route);
            ListView stopsListView = findViewById(R.id.lv_stopslist);
            stopsListView.setVisibility(View.GONE);
            TextView ts = findViewById(R.id.lv_stopslist_header);
            ts.setVisibility(View.GONE);
            LinearLayout hint = findViewById(R.id.lv_emptyroute);
            hint.setVisibility(View.GONE);

            findViewById(R.id.lv_v1).setVisibility(View.GONE);
            findViewById(R.id.lv_v2).setVisibility(View.GONE);
        }
        searchInput = (EditText) findViewById(R.id.se_searchlist);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String address = searchInput.getText().toString();
                    // The search key needs more than 3 characters and geocodes at once, bypassing
                    // the debounce. So "Oslo" (4 characters) can be searched with the key but is
                    // too short for the 5-character automatic search.
                    if (address != null && address.length() > 3) {
                        searchPlaces(address);
                        logSearchEvent(false, -1);
                    }
                    // The action is consumed even when the text is too short, so the keyboard does
                    // not run its default behaviour.
                    handled = true;
                }
                return handled;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The adapter is attached lazily here rather than in onCreate.
                if (!adapterAttached) {
                    adapterAttached = true;
                    searchListView.setAdapter(searchAdapter);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the input brings back the recent rows and drops any old results.
                if (s.toString().length() == 0) {
                    //hide and clear.
                    setRecentSearchesVisible(false);
                    searchAdapter.items.clear();
                    searchAdapter.notifyDataSetChanged();
                } else {
                    //show and reload
                    setRecentSearchesVisible(true);
                    // Every edit cancels the pending search and restarts the 800 ms timer. Typing
                    // "Berlin" quickly therefore runs one search, about 800 ms after the last
                    // letter.
                    handler.removeCallbacks(pendingSearchRunnable);
                    String address = searchInput.getText().toString();
                    searchAdapter.items.clear();
                    searchAdapter.notifyDataSetChanged();
                    // Below 5 characters the results stay empty and no search is scheduled.
                    if (address != null && address.length() >= 5) {
                        handler.postDelayed(pendingSearchRunnable, 800);
                    }
                }
            }
        });
        searchInput.requestFocus();
        backButton = findViewById(R.id.iv_searchlist_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        showMoreHistoryButton = findViewById(R.id.search_list_show_more_history);
        showMoreHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen answers under request code 16 and is given the bias position
                // when one is known.
                Intent i = new Intent(SearchActivity.this, SearchActivityRecentHistory.class);
                if (biasLocation != null)
                    i.putExtra("ADDRESS", biasLocation);
                startActivityForResult(i, 16);
            }
        });
        // Fills the recent rows when the screen first opens, before any typing.
        loadRecentSearches();
        speakButton = (ImageView) findViewById(R.id.speak_searchlist);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the device's recognizer for a single free-form phrase in the default
                // locale; the answer comes back under 3001.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                intent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 1000);
                intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", new Long(100));
                intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", new Long(100));
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                intent.putExtra("android.speech.extra.DICTATION_MODE", true);
                intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
                try {
                    startActivityForResult(intent, 3001);
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        addOnMapRow = (LinearLayout) findViewById(R.id.row_search_list_row_add_on_the_map);
        addOnMapRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the caller ADD_LOCATION_ON_THE_MAP so the user can place the point on the
                // map; stops changed so far are still reported.
                handler.removeCallbacks(pendingSearchRunnable);
                Intent intent = new Intent();
                PendingIntent pendingResult = intent.getParcelableExtra("pending_result");
                intent.putExtra("SEARCHMODE", SearchMode.ADD_LOCATION_ON_THE_MAP);
                intent.putIntegerArrayListExtra("SEARCH_POIS_ADD", addedPoiIds);
                intent.putIntegerArrayListExtra("SEARCH_POIS_REM", removedPoiIds);
                setResult(Activity.RESULT_OK, intent);
                hideKeyboard();
                finish();
            }
        });
        if (!showAddOnMap) {
            addOnMapRow.setVisibility(View.GONE);
            // stopsListView is null outside edit mode, hence the check.
            if(stopsListView != null ) stopsListView.setVisibility(View.GONE);
            TextView ts = findViewById(R.id.lv_stopslist_header);
            ts.setVisibility(View.GONE);
            findViewById(R.id.lv_v1).setVisibility(View.GONE);
            findViewById(R.id.lv_v2).setVisibility(View.GONE);
            LinearLayout hint = findViewById(R.id.lv_emptyroute);
            hint.setVisibility(View.GONE);
        } else {
            addOnMapRow.setVisibility(View.VISIBLE);
        }
        // setupLocaleAndQuota runs a second time here, and its false answer, meaning over quota
        // and not premium, opens a cancelable upgrade dialog with a LocaleDialogListener.
        if (showAddOnMap && BillingState.INSTANCE.isUpgradePromptEnabled() && !setupLocaleAndQuota()){
            try {
                UpgradeDialogFragment dialog = new UpgradeDialogFragment();
                dialog.listener = new LocaleDialogListener(this);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, dialog.getTag());
                ft.commit();
            }catch (IllegalStateException ex) {}
        }
        // How the screen opens (ISearch): speaking starts the voice input at once; the scan button
        // opens the address scanner at once, its address comes back under 3002.
        int searchFeatureStart = getIntent().getIntExtra("SEARCH_FEATURE_START", ISearch.SEARCH_FEATURE_ALL);
        if (searchFeatureStart == ISearch.SEARCH_FEATURE_SPEAK) {
            // performClick runs the speak listener exactly as a tap would.
            speakButton.performClick();
        } else if (searchFeatureStart == ISearch.SEARCH_FEATURE_SCAN_TEXT) {
            Intent scan = new Intent(this, com.garraren.maps.batchgeocode.textai.main.AddressScannerActivity.class);
            // The scanner is given the map id, and its address returns under 3002.
            scan.putExtra("MAP_ID", mapId);
            startActivityForResult(scan, 3002);
        }
    }

    @Override
    public void onDestroy() {
        // Stops a debounced search from running against a destroyed activity.
        if (handler != null) handler.removeCallbacks(pendingSearchRunnable);
        super.onDestroy();
    }

    /**
     * The address parameter is the message text. On OK, a title longer than 3 characters is put
     * back into the input, which starts a new debounced search when it has 5 or more characters.
     */
    public void showLocalizationError(String address, GeoPoint point) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
        builder.setMessage(address)
                .setTitle(getResources().getString(R.string.error))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (point.title != null && point.title.length() > 3) {
                            searchInput.setText(point.title);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showStopEditor(int pointId, boolean isNew, StopEditListener fragmentCallback) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Only one stop editor at a time: a second call while the tagged sheet exists does
            // nothing.
            if (fm.findFragmentByTag("tag_bsf1") != null) return;
            BottomFragmentStopEdit bottomSheetFragment = new BottomFragmentStopEdit();
            StopEditListener wrapped = new StopEditListener() {
                @Override
                public void onSaved() {
                    // The marker is read again by id from the store, so edits made in the sheet
                    // are what PlanStore saves.
                    MarkerRecord activePoint = MapMarkerStore.getInstance().getMarkerById(pointId);
                    if (activePoint != null) {
                        PlanStore.saveMarker(SearchActivity.this, mapId, activePoint);
                        if (editMode) {
                            setRecentSearchesVisible(false);
                            refreshStopsList();
                        } else {
                            // Outside edit mode, saving a stop ends the screen with results
                            // through onBackPressed.
                            onBackPressed();
                        }
                    }
                    // The caller's listener is told after the activity has done its own handling.
                    if (fragmentCallback != null) fragmentCallback.onSaved();
                }

                @Override
                public void onCancelled() {
                    if (fragmentCallback != null) fragmentCallback.onCancelled();
                }

                @Override
                public void onRemove() {
                    MarkerRecord activePoint = MapMarkerStore.getInstance().getMarkerById(pointId);
                    if (activePoint != null) {
                        boolean found = false;
                        // The stop is taken out of the route, its timing is cleared, and both are
                        // persisted before the session lists are updated.
                        for (int i = 0; i < route.waypointIds.size(); i++) {
                            if (route.waypointIds.get(i) != activePoint.id) continue;
                            route.waypointIds.remove(i);
                            activePoint.timing.clear();
                            PlanStore.saveRoute(SearchActivity.this, mapId, route);
                            PlanStore.saveMarker(SearchActivity.this, mapId, activePoint);
                            // A stop created in this visit is just dropped from addedPoiIds, so
                            // the caller sees neither an add nor a removal. For example, id 42
                            // added and then removed leaves both lists without 42.
                            for (int j = 0; j < addedPoiIds.size(); j++) {
                                if (addedPoiIds.get(j) == activePoint.id) {
                                    addedPoiIds.remove(j);
                                    found = true;
                                    break;
                                }
                            }
                            // Only stops that were in the route and came from before this visit
                            // are reported as removed.
                            if (!found) removedPoiIds.add(pointId);
                            break;
                        }
                        // The map marker and the stored marker are removed even when the id was
                        // not found in the route.
                        if (activePoint.marker != null) {
                            activePoint.marker.remove();
                            activePoint.marker = null;
                        }
                        MapMarkerStore.getInstance().removeById(SearchActivity.this, mapId, pointId);
                        refreshStopsList();
                    }
                }
            };
            bottomSheetFragment.markerIndex = pointId;
            bottomSheetFragment.listener = wrapped;
            bottomSheetFragment.isNew = isNew;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(bottomSheetFragment, "tag_bsf1");
            ft.commit();
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Copies the first configured locale's country and language into MapController's static
     * fields. It then returns true for premium users, or when the marker count is below
     * geocodeLimit. Any exception is recorded and also yields true.
     */
    public final boolean setupLocaleAndQuota() {
        try {
            String country;
            Context context = getBaseContext();
            SortedMap<Currency, Locale> currEntries = FormatUtils.currencyLocales;
            // API level 24 (N) and above expose a locale list; older versions have a single locale
            // field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = context.getResources().getConfiguration().locale.getCountry();
            }
            MapController.currentCountry = country;
            context = getBaseContext();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                country = context.getResources().getConfiguration().locale.getLanguage();
            }
            // An empty language code falls back to "en".
            if (country != null && country.isEmpty()) country = "en";
            MapController.currentLanguage = country;
            if (BillingState.INSTANCE.isPremium()) {
                return true;
            }
            return MapMarkerStore.getInstance().getMarkerCount() < ShowMapActivity.geocodeLimit;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return true;
    }

    /**
     * Only acts in add-on-map edit mode. It resets the route and reloads it from storage, then
     * sets the hint, the list visibility and a header such as the stops label followed by "(3)"
     * for three stops.
     */
    public final void refreshStopsList() {
        if (showAddOnMap && editMode) {
            route.reset();
            MapUtils.loadRoutePoiIds(this, mapId, route);
            MapUtils.loadRouteData(this, mapId, route);
            LinearLayout hint = findViewById(R.id.lv_emptyroute);
            hint.setVisibility(route.waypointIds.size() > 0 ? View.GONE : View.VISIBLE);
            stopsListView.setVisibility(route.waypointIds.size() > 0 ? View.VISIBLE : View.GONE);
            stopsAdapter.notifyDataSetChanged();
            if (route.waypointIds.size() > 0) {
                TextView ts = findViewById(R.id.lv_stopslist_header);
                ts.setText(String.format("%s (%d)", getResources().getString(R.string.stops), route.waypointIds.size()));
            } else {
                TextView ts = findViewById(R.id.lv_stopslist_header);
                ts.setText(getResources().getString(R.string.stops));
            }
            // With more than 8 stops, the list stacks from the bottom and always scrolls, so the
            // newest stop stays in view.
            if (route.waypointIds.size() > 8) {
                stopsListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                stopsListView.setStackFromBottom(true);
            } else {
                stopsListView.setStackFromBottom(false);
            }
            // Called for its side effect: at the marker limit the upgrade dialog opens after the
            // list has been refreshed.
            if (showUpgradeIfLimitReached()) {
                return;
            }
        }
    }

    /**
     * Binds the first stored search to row 1 and, when there are at least two, the second to row
     * 2. Clicking a row picks it with recentSrch true, so it is not saved again.
     */
    public final void loadRecentSearches() {
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(this).getReadableDatabase();
        long recentSearchNum = DatabaseUtils.queryNumEntries(db, "RecentSearch");
        if (recentSearchNum > 0) {
            ArrayList<GeoPoint> recentLocations = MapUtils.loadRecentSearches(this);
            TextView teRecentSearches = findViewById(R.id.search_list_recent_searches);
            teRecentSearches.setVisibility(View.VISIBLE);
            RelativeLayout recentSearchRow5 = findViewById(R.id.search_list_row_recent1);
            bindRecentRow(recentSearchRow5, 0, recentLocations);
            recentSearchRow5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is captured by the click listener, so a click uses the entries
                    // loaded at bind time.
                    GeoPoint gp = recentLocations.get(0);
                    selectLocation(new LatLng(gp.coordinates[0], gp.coordinates[1]), gp.label, gp.title, true);
                }
            });
            if (recentSearchNum > 1) {
                RelativeLayout recentSearchRow4 = findViewById(R.id.search_list_row_recent2);
                bindRecentRow(recentSearchRow4, 1, recentLocations);
                recentSearchRow4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GeoPoint gp = recentLocations.get(1);
                        selectLocation(new LatLng(gp.coordinates[0], gp.coordinates[1]), gp.label, gp.title, true);
                    }
                });
            }

            if (recentSearchNum > 0) {
                showMoreHistoryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recent rows show the label, then the title, with a clock icon and no distance.
     */
    public final void bindRecentRow(RelativeLayout recentRow, int index, ArrayList<GeoPoint> recentLocations) {
        recentRow.setVisibility(View.VISIBLE);
        TextView title = (TextView) recentRow.findViewById(R.id.slr_title);
        TextView desc = (TextView) recentRow.findViewById(R.id.slr_desc);
        TextView distance = (TextView) recentRow.findViewById(R.id.slr_distance);
        ImageView imgIcon = (ImageView) recentRow.findViewById(R.id.slr_imgIcon);
        title.setText(recentLocations.get(index).label);
        desc.setText(recentLocations.get(index).title);
        distance.setText("");
        imgIcon.setImageResource(R.drawable.ic_action_access_time);
    }

    public final void logSearchEvent(boolean isLoc, int l) {
        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            // search_res is true for a tapped result row, which also logs its version as
            // search_type_res, and false for a search-key search, where l is ignored.
            params.putBoolean("search_res", isLoc);
            if (isLoc) {
                params.putInt("search_type_res", l);
            }
            firebaseAnalytics.logEvent("search", params);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public final void searchPlaces(final String query) {
        // While a geocode task is running, further requests are dropped, not queued.
        if (searchRunning) {
            return;
        }
        final ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(GeocodeResult result) {
                // A null result means nothing was found, and the dialog shows the query inside the
                // localized "could not find" message.
                if (result == null) {
                    //show dialog with query string.
                    DialogHelper helper = DialogHelper.INSTANCE;
                    BaseActivity activity = SearchActivity.this;
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(LayoutInflater.from(activity).inflate(R.layout.dialog_error_search, null));
                        builder.setPositiveButton(android.R.string.ok, new NoOpClickListener3(helper));
                        Dialog dialog = builder.create();
                        String message = String.format(activity.getResources().getString(R.string.we_could_not_find_pr_please_try1), query);
                        // The message view is looked up after show(), once the dialog's content
                        // has been created.
                        dialog.show();
                        ((TextView) dialog.findViewById(R.id.dialog_search_error)).setText(message);
                    } catch (WindowManager.BadTokenException ex) {
                    } catch (Exception ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                } else {
                    Address res = result.address;
                    String suggestedName = res.getFeatureName();
                    String formatedAddress = FormatUtils.formatAddress(res);
                    // A found address is treated as a fresh pick, with its feature name as the
                    // name and the formatted address as the description.
                    selectLocation(new LatLng(res.getLatitude(), res.getLongitude()), suggestedName, formatedAddress, false);
                }
                // Cleared only after the pick or the dialog has been handled.
                searchRunning = false;
            }

            @Override
            public void onError(String reason) {
                searchRunning = false;
                DialogHelper.INSTANCE.showAlert(
                        SearchActivity.this,
                        getResources().getString(R.string.error),
                        reason
                );
            }
        };
        AsyncTask<LocationQuery, Void, GeocodeResult> searchPlace = new GeocodeTask2(SearchActivity.this, listener);
        // Set before execute so a quick second search-key press is ignored.
        searchRunning = true;
        searchPlace.execute(new LocationQuery(query));
    }
}
