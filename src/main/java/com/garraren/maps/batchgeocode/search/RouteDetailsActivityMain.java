/*
 * Shows one map's route, with its start point, end point and list of stops, and hands the user's
 * edits back to the launching screen as an activity result. onCreate reads the map id and any
 * start and end items from the intent, wires the action-bar search controls to openSearch and the
 * start and end rows to openLocationList, then loads stops through refreshStopsList. Results from
 * the search and location-list screens come back through onActivityResult, which updates
 * startItem, endItem or the waypoints, then saves or reloads them. returnResult packs the search
 * mode, POI id lists and start/end state into the result and finishes; back navigation and the
 * upgrade dialog both end there.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.BaseActivity;
import app.core.FormatUtils;
import app.core.GeoPoint;
import app.core.Geocoder2;
import app.core.MapMarkerStore;
import app.core.MapUtils;
import app.core.MarkerRecord;
import o.MapCenterCache;
import app.core.RouteState;
import app.core.SearchMode;
import o.StopEditCallback;
import app.core.StopsAdapter;
import app.core.UpgradeDialogFragment;

public class RouteDetailsActivityMain extends BaseActivity {

    public static final int NO_RESULT_CODE = 0;
    public ActionBar actionBar;
    /**
     * Filled from the launching intent; openLocationList may later fill address from these
     * coordinates by reverse geocoding and keep it for reuse.
     */
    public LatLng coordinates = null;
    public Address address = null;
    /**
     * Returned as SEARCHMODE; stays ADD_TO_ROUTE unless the upgrade dialog or a search result
     * changes it before returnResult runs.
     */
    public SearchMode searchMode = SearchMode.ADD_TO_ROUTE;

    public GeoPoint startItem;
    public GeoPoint endItem;

    /**
     * Become true only when the user picks a point in onActivityResult; otherwise the values from
     * the intent are passed back unchanged.
     */
    public boolean startPointSet, endPointSet;
    /**
     * Stays -1 only when the intent has no extras; if extras exist without MAP_ID, Bundle.getLong
     * gives 0.
     */
    public long mapId = -1;
    /**
     * Rebuilt from storage by refreshStopsList; its waypointIds list is the one the stops adapter
     * displays.
     */
    public RouteState route = new RouteState();
    /**
     * Collects ids from single-result searches and is returned as SEARCH_POIS_ADD; removedPoiIds
     * is only read here, as SEARCH_POIS_REM.
     */
    public ArrayList<Integer> addedPoiIds = new ArrayList<>();
    public ArrayList<Integer> removedPoiIds = new ArrayList<>();

    public ListView stopsList;
    public StopsAdapter stopsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view_main);

        // Every extra is optional: with no extras, start and end items stay null and
        // updateStartEndRows has nothing to fill them from.
        Bundle notification = getIntent().getExtras();
        LatLng center = null;
        if (notification != null) {
            this.address = notification.getParcelable("ADDRESS");
            this.coordinates = notification.getParcelable("COORDINATES");
            center = notification.getParcelable("CENTER");
            mapId = notification.getLong("MAP_ID");
            startItem = notification.getParcelable("SEARCHITEMSTART");
            endItem = notification.getParcelable("SEARCHITEMEND");
            startPointSet = notification.getBoolean("EXTRA_STARTPOINT_IS_SET", false);
            endPointSet = notification.getBoolean("EXTRA_ENDPOINT_IS_SET", false);
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(16);
        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.actionbar_layout_search, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);

        EditText searchVIew = (EditText) actionBarLayout.findViewById(R.id.main_searchview);
        // TYPE_NULL keeps the soft keyboard from opening, so the field acts as a button that opens
        // SearchActivity.
        searchVIew.setInputType(InputType.TYPE_NULL);
        searchVIew.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(final View v) {
                openSearch(ISearch.SEARCH_FEATURE_ALL);
            }
        });

        // A first tap that only gives the field focus does not fire onClick, so the focus listener
        // opens the search too.
        searchVIew.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch(ISearch.SEARCH_FEATURE_ALL);
                }
            }
        });

        actionBarLayout.findViewById(R.id.main_speak_and_x_searchlist).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
                openSearch(ISearch.SEARCH_FEATURE_SPEAK);
            }
        });

        actionBarLayout.findViewById(R.id.main_scanaddress_searchlist).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
                openSearch(ISearch.SEARCH_FEATURE_SCAN_TEXT);
            }
        });

        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBarLayout.findViewById(R.id.ll_searchlist_back).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        // Focus reaching the back control also ends the screen through onBackPressed, returning
        // the current result.
        actionBarLayout.findViewById(R.id.ll_searchlist_back).setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onBackPressed();
                }
            }
        });

        RelativeLayout startRow = (RelativeLayout) findViewById(R.id.search_start_row);
        startRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 17 becomes the request code, which onActivityResult treats as a new start point;
                // the end row below uses 18.
                openLocationList(17);
            }
        });

        ImageView startIcon = (ImageView) startRow.findViewById(R.id.sss_imgIcon);
        startIcon.setImageDrawable(getResources().getDrawable(2131230910));

        RelativeLayout endRow = (RelativeLayout) findViewById(R.id.search_stop_row);
        endRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLocationList(18);
            }
        });

        ImageView endIcon = (ImageView) endRow.findViewById(R.id.sss_imgIcon);
        endIcon.setImageDrawable(getResources().getDrawable(2131230900));

        // Runs before the stops list exists; it may default both rows to the intent's address and
        // save them for mapId.
        updateStartEndRows();

        if (center != null) {
            try {
                // Written only when the intent supplied CENTER; the static field is shared with
                // other code reading the map center.
                MapCenterCache.center = center;
            } catch (Exception e) {
            }
        }

        // The adapter holds route.waypointIds itself. Changes to that list appear only after
        // notifyDataSetChanged, which refreshStopsList calls.
        stopsAdapter = new StopsAdapter(this, route.waypointIds);

        stopsList = (ListView) findViewById(R.id.lv_stopslist);
        stopsList.setClickable(true);
        stopsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> arg0, View v, int index, long id) {

                // List rows map one-to-one onto route.waypointIds, so the row index is a valid index
                // into that list.
                int poiID = route.waypointIds.get(index);

                MarkerRecord poi = MapMarkerStore.getInstance().getMarkerById(poiID);

                try {
                    FragmentManager fm = getSupportFragmentManager();
                    String dialogTag = "tag_bsf1";
                    // The tag lookup stops a second tap from stacking another edit sheet while one
                    // is already showing.
                    Fragment dialog = fm.findFragmentByTag(dialogTag);
                    if (dialog == null) {
                        BottomFragmentStopEdit bsf = new BottomFragmentStopEdit();
                        StopEditCallback callback = new StopEditCallback(RouteDetailsActivityMain.this, poi, null);
                        bsf.markerIndex = poi.id;
                        bsf.listener = callback;
                        // isNew false opens the sheet for editing an existing stop rather than
                        // creating one.
                        bsf.isNew = false;
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(bsf, dialogTag);
                        // Committing after the activity state is saved throws
                        // IllegalStateException; the catch below drops the tap in that case.
                        ft.commit();
                    }
                } catch (IllegalStateException e) {
                }
            }
        });

        stopsList.setAdapter(stopsAdapter);

        refreshStopsList();

        // On recreation, if the route lists more waypoints than MapMarkerStore holds markers, the
        // screen closes at once through onBackPressed; any failure is recorded to Crashlytics.
        if (savedInstanceState != null) {
            try {
                if (route.waypointIds.size() > MapMarkerStore.getInstance().markers.size()) {
                    onBackPressed();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public final void refreshStopsList() {

        // reset runs before both loads so route is rebuilt from mapId's stored data each time,
        // including after a search adds a waypoint in memory.
        route.reset();
        MapUtils.loadRoutePoiIds(this, mapId, route);
        MapUtils.loadRouteData(this, mapId, route);
        ((LinearLayout) findViewById(R.id.lv_emptyroute)).setVisibility(route.waypointIds.size() > 0 ? View.GONE : View.VISIBLE);
        // Placeholder and list are toggled on waypoint count: with zero stops the empty-route view
        // shows and the list hides.
        stopsList.setVisibility(route.waypointIds.size() > 0 ? View.VISIBLE : View.GONE);
        stopsAdapter.notifyDataSetChanged();

        // With 3 waypoints the header reads like "Stops (3)"; with none it shows the bare label.
        if (route.waypointIds.size() > 0) {
            ((TextView) findViewById(R.id.lv_stopslist_header)).setText(String.format("%s (%d)", getResources().getString(R.string.stops), route.waypointIds.size()));
        } else {
            ((TextView) findViewById(R.id.lv_stopslist_header)).setText(getResources().getString(R.string.stops));
        }

        // Above 8 stops the list fills from the bottom and scrolls to the end, keeping the last
        // rows in view; dropping to 8 or fewer only resets stackFromBottom, not the transcript
        // mode.
        if (route.waypointIds.size() > 8) {
            stopsList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            stopsList.setStackFromBottom(true);
        } else {
            stopsList.setStackFromBottom(false);
        }

        boolean poiDetailsOpened = false;
        // free users above the stop limit are offered the purchase screen
        if (!ShowMapActivity.canUseRouting() && MapMarkerStore.getInstance().getMarkerCount() > ShowMapActivity.geocodeLimit) {
            showPurchaseFragment();
            poiDetailsOpened = true;
        }
    }

    /**
     * searchFeatureStart picks which search mode SearchActivity starts in (all, speech or text
     * scan); the result comes back with request code 15.
     */
    public final void openSearch(int searchFeatureStart) {
        boolean poiDetailsOpened = false;
        // Uses >= where refreshStopsList uses >: with a limit of 10, ten markers block new
        // searches, yet reloading the list shows the dialog only at eleven.
        if (!ShowMapActivity.canUseRouting() && MapMarkerStore.getInstance().getMarkerCount() >= ShowMapActivity.geocodeLimit) {
            showPurchaseFragment();
            poiDetailsOpened = true;
        }

        // Once the upgrade dialog is shown, the search screen is not opened.
        if (poiDetailsOpened) {
            return;
        }

        Intent searchIntent = new Intent(RouteDetailsActivityMain.this, SearchActivity.class);
        LatLng latLng = Geocoder2.INSTANCE.getLastKnownLocation();
        if (latLng != null) {
            // Coordinates are added only when a last known location exists; SearchActivity then
            // gets just mode, edit flag and map id.
            searchIntent.putExtra("COORDINATES", latLng);
        }
        searchIntent.putExtra("SEARCH_FEATURE_START", searchFeatureStart);
        searchIntent.putExtra("EXTRA_EDIT_MODE", true);
        searchIntent.putExtra("MAP_ID", mapId);
        startActivityForResult(searchIntent, 15);
    }

    public final void openLocationList(int resultCode) {
        // Reverse geocoding runs only when no address is held yet and coordinates exist; the
        // result is kept in the field, so later calls skip it.
        if (address == null) {
            if (coordinates != null) {
                address = Geocoder2.INSTANCE.getAddress(coordinates.latitude, coordinates.longitude);
            }
        }
        Intent i = new Intent(RouteDetailsActivityMain.this, StartEndLocationListActivity.class);
        if (address != null) {
            i.putExtra("ADDRESS", address);
        }
        // The argument becomes the request code, so callers pass 17 for the start row and 18 for
        // the end row.
        startActivityForResult(i, resultCode);
    }

    public final void updateStartEndRows() {
        try {
            boolean dbchanged = false;
            // Both start and end default to the same intent address when unset, and only when
            // coordinates and address are both present.
            if (startItem == null && coordinates != null && address != null) {
                // The point's position is taken from the Address object, not from the coordinates
                // field.
                double[] data = new double[]{address.getLatitude(), address.getLongitude()};
                startItem = new GeoPoint(address.getFeatureName(), FormatUtils.formatAddress(address), data);
                dbchanged = true;
            }
            if (endItem == null && coordinates != null && address != null) {
                double[] data = new double[]{address.getLatitude(), address.getLongitude()};
                endItem = new GeoPoint(address.getFeatureName(), FormatUtils.formatAddress(address), data);
                dbchanged = true;
            }

            // Saving happens only when a default was filled, so a plain refresh writes nothing.
            if (dbchanged) {
                MapUtils.saveStartEndItems(RouteDetailsActivityMain.this, mapId, startItem, endItem);
            }
        } catch (Exception e) {
        }

        // Rows are updated even if filling defaults above threw.
        if (startItem != null) {
            RelativeLayout startRow = (RelativeLayout) findViewById(R.id.search_start_row);
            ((TextView) startRow.findViewById(R.id.slr_title)).setText(startItem.label);
            ((TextView) startRow.findViewById(R.id.slr_desc)).setText(startItem.title);
        }

        // Only the end row has a fallback text; an unset start row keeps whatever its layout
        // shows.
        if (endItem != null) {
            RelativeLayout endRow = (RelativeLayout) findViewById(R.id.search_stop_row);
            ((TextView) endRow.findViewById(R.id.slr_title)).setText(endItem.label);
            ((TextView) endRow.findViewById(R.id.slr_desc)).setText(endItem.title);
        } else {
            RelativeLayout endRow = (RelativeLayout) findViewById(R.id.search_stop_row);
            ((TextView) endRow.findViewById(R.id.slr_title)).setText(getResources().getString(R.string.end_point_not_set));
        }
    }

    public final void showPurchaseFragment() {
        try {
            final UpgradeDialogFragment bpf = new UpgradeDialogFragment();
            // Not cancelable, so the user must choose; onCancel leaves this screen open, while
            // onUpgrade returns OPEN_PURCHASE to the caller and finishes.
            bpf.setCancelable(false);
            bpf.listener = new UpgradeDialogFragment.Listener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onUpgrade() {
                    searchMode = SearchMode.OPEN_PURCHASE;
                    returnResult();
                }
            };
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // getTag is null before the fragment is added, so the dialog is added with no tag.
            ft.add(bpf, bpf.getTag());
            ft.commit();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Start and end items are included only when set, while both set-flags and both id lists are
     * always included; RESULT_OK is used on every path.
     */
    public final void returnResult() {
        Intent resultIntent = new Intent();
        PendingIntent pendingResults = resultIntent.getParcelableExtra("pending_result");
        resultIntent.putExtra("SEARCHMODE", (Serializable) searchMode);

        resultIntent.putIntegerArrayListExtra("SEARCH_POIS_ADD", addedPoiIds);
        resultIntent.putIntegerArrayListExtra("SEARCH_POIS_REM", removedPoiIds);

        if (startItem != null) {
            resultIntent.putExtra("SEARCHITEMSTART", startItem);
        }
        if (endItem != null) {
            resultIntent.putExtra("SEARCHITEMEND", endItem);
        }

        resultIntent.putExtra("EXTRA_STARTPOINT_IS_SET", startPointSet);
        resultIntent.putExtra("EXTRA_ENDPOINT_IS_SET", endPointSet);

        setResult(Activity.RESULT_OK, resultIntent);
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the focused view's window token when there is one, else null; failures are
            // ignored so finish still runs.
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception x) {
        }
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultsIntent) {
        super.onActivityResult(requestCode, resultCode, resultsIntent);

        // 17: start point chosen, 18: end point chosen, 15: search finished
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            Bundle extras = resultsIntent.getExtras();
            if (extras != null) {
                // A first pick fills both rows: with no end set, choosing A as start makes start
                // and end A, while only startPointSet becomes true.
                startItem = extras.getParcelable("SEARCHITEM");
                if (endItem == null) {
                    endItem = extras.getParcelable("SEARCHITEM");
                }
                startPointSet = true;
                // The pair is saved for mapId before the rows are redrawn, so stored and shown
                // values match.
                MapUtils.saveStartEndItems(RouteDetailsActivityMain.this, mapId, startItem, endItem);
                updateStartEndRows();
            }
        } else if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            Bundle extras = resultsIntent.getExtras();
            if (extras != null) {
                endItem = extras.getParcelable("SEARCHITEM");
                endPointSet = true;
                // Mirrors the start case: an end pick also fills an unset start, and only
                // endPointSet becomes true.
                if (startItem == null) {
                    startItem = extras.getParcelable("SEARCHITEM");
                }
                MapUtils.saveStartEndItems(RouteDetailsActivityMain.this, mapId, startItem, endItem);
                updateStartEndRows();
            }
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            Bundle extras = resultsIntent.getExtras();
            if (extras != null) {
                SearchMode searchResult = (SearchMode) extras.get("SEARCHMODE");
                // This mode is passed straight back to the caller and the screen closes.
                if (searchResult != null && searchResult == SearchMode.ADD_LOCATION_ON_THE_MAP) {
                    searchMode = SearchMode.ADD_LOCATION_ON_THE_MAP;
                    returnResult();
                } else {
                    ArrayList<Integer> poisAdded = extras.getIntegerArrayList("SEARCH_POIS_ADD");
                    // Only a result with exactly one id is recorded; lists with zero or several
                    // ids add nothing here.
                    if (poisAdded.size() == 1) {
                        addedPoiIds.addAll(poisAdded);
                        // This in-memory add is followed by refreshStopsList, which reloads the
                        // route from storage for mapId.
                        route.waypointIds.add(poisAdded.get(0));
                    }
                }
            }
            // Runs for every successful search result, so header, count and limit check stay
            // current.
            refreshStopsList();
        } else {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = resultsIntent.getExtras();
                if (extras != null) {
                    LatLng coordinates = (LatLng) extras.get("COORDINATES");
                    String name = extras.getString("NAME");
                    String address = extras.getString("ADDRESS");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back delivers RESULT_OK with the current state rather than a cancel, so the caller
        // always receives added ids and start/end changes.
        returnResult();
        finish();
    }
}
