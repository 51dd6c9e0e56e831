package com.garraren.maps.batchgeocode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garraren.maps.batchgeocode.print.PdfGeneratorActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import app.core.GroupAdapter;
import app.core.PlanStore;
import app.core.ScheduleEntry;
import app.core.ItemState;
import app.core.MarkerGroupRegistry;
import app.core.DrawerController;
import app.core.AddPlaceCancelListener;
import app.core.Geocoder2;
import app.core.AddPlaceConfirmListener;
import app.core.BillingState;
import app.core.AddressTextWatcher;
import app.core.MapUtils;
import app.core.AddressTouchListener;
import app.core.AutoCompleteTextWatcher;
import app.core.HostActivityRef;
import app.core.BaseHolder;
import app.core.MapActivityBinding;
import app.core.VariantHolder;
import app.core.GroupBinder;
import app.core.ListDismissListener;
import app.core.IdGenerator;
import app.core.GroupClickListener;
import app.core.SearchSuggestionAdapter;
import app.core.DirectionsCancelListener;
import app.core.MapShape;
import app.core.IconGridAdapter;
import app.core.DirectionsConfirmListener;
import app.core.DismissClickListener;
import app.core.ItemClickListener;
import app.core.DownloadClickListener;
import app.core.UpdateMapClickListener;
import app.core.AllSelectedClickListener;
import app.core.NoOpClickListener;
import app.core.FormatUtils;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.ResetSelectionListener;
import app.core.NoOpClickListener2;
import app.core.ExportMapClickListener;
import app.core.MarkerRecord;
import app.core.RouteViewFragment;
import app.core.Preferences;
import app.core.MapMarkerStore;
import app.core.DirectionsPresenter;
import app.core.MarkerColorPalette;
import app.core.MapDataStore;
import app.core.RouteCalculator;

/**
 * Main map screen. It handles the options menu, marker and map events, directions and route
 * callbacks, and keeps the open map's data and undo history.
 */
public class ShowMapActivity extends app.core.BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback, app.core.DirectionsPresenter.DirectionsCallback, app.core.HostActivityRef, app.core.RouteCalculator.RouteCalculatorHost {

    public static final String ASSET_VERSION_VALUE;

    public BottomAppBar bottomAppBar;
    public app.core.MarkerColorPalette mapStateHelper;
    public boolean addPlaceTextChanged;
    public AutoCompleteTextView addressInput;
    public EditText searchField;
    public MapDataStore dataStore;
    public DrawerController drawerHelper;
    public boolean hasUnsavedChanges;
    public Toast toast;
    public Intent pendingIntent;
    public boolean dialogShowing;
    public RouteViewFragment detailFragment;
    public Uri dataUri;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Undo history. The newest change is on top, and onPrepareOptionsMenu shows Undo only while
     * this stack holds something.
     */
    public Stack<BaseHolder> undoStack;
    public String mapTitle;
    public boolean dialogOpen;
    public int maxRouteStops;
    public app.core.MapMarkerStore markerRepository;
    public IconGridAdapter iconGridAdapter;
    /**
     * The currently open map. An id of -1 means it has not been saved yet.
     */
    public ProjectInfo mapData = new ProjectInfo();
    public EditText addressEditText;

    public ImageView iconView;
    public CheckBox addToRouteCheckBox;

    public GoogleMap map;
    public Circle accuracyCircle = null;

    public enum LabelMode {
        PIN,
        NAME
    }

    /**
     * Static, so it is shared by every instance of this activity and keyed by an Integer.
     */
    public static HashMap<Integer, List<app.core.MapShape>> markerGroups;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The location button and the map-pane views are reset before any menu action runs,
        // whichever item was picked.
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
                // Views inside a custom AlertDialog layout are looked up only after show(), when
                // the dialog has installed that layout. The same order is used in the other
                // dialogs below.
                EditText title = dialog.findViewById(R.id.share_route_title);
                title.setText(mapData.title);
                // The title field is kept on the activity after the dialog opens. The share
                // listener is constructed with only this activity.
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
                    // If the share chooser cannot be started, the error is ignored and the item
                    // still counts as handled.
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
                    // If the help page cannot be opened, the error is recorded in Crashlytics
                    // rather than shown to the user.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                returnValue = true;
                break;
            }
            case R.id.item_new_map: { // Create new map
                // The overlay is switched off and the drawer reset before the new-map dialog
                // opens.
                broadcastOverlayDisabled();
                drawerHelper.reset();
                showNewMapDialog();
                returnValue = true;
                break;
            }
            case R.id.item_save_map: { // Save map
                // Saving passes the current map's id. Save As passes -1L, the same value this
                // class treats as a map that has never been saved.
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
                // The project is loaded for any id, but its fields are only read when the map has
                // been saved.
                ScheduleEntry mapInfo = MapUtils.loadProject(this, mapId);
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Batch Geocode");
                builder.setView(inflater.inflate(R.layout.mapinfo, null));
                builder.setPositiveButton(android.R.string.ok, new DismissClickListener());
                builder.setNeutralButton(R.string.update_map, new UpdateMapClickListener(wrapper));
                Dialog dialog = builder.create();
                dialog.show();
                // An unsaved map (id -1) shows "not set" in all four fields.
                if (mapId != -1L) {
                    TextView title = dialog.findViewById(R.id.mi_title);
                    title.setText(mapInfo.title);
                    TextView desc = dialog.findViewById(R.id.mi_desc);
                    desc.setText(mapInfo.description);
                    TextView updated = dialog.findViewById(R.id.mi_updated);
                    updated.setText(app.core.FormatUtils.formatDateTime(mapInfo.updatedAt));
                    TextView created = dialog.findViewById(R.id.mi_created);
                    created.setText(app.core.FormatUtils.formatDateTime(mapInfo.createdAt));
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
                // Settings and the PDF screen are started with different request codes, so their
                // results can be told apart.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1);
                returnValue = true;
                break;
            }
            case R.id.menu_item_export: {
                // The export dialog opens only if the permission check passes. Otherwise nothing
                // more happens here.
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
                // At the marker limit, the add-place dialog is not opened.
                if (isMarkerLimitReached()) {
                    returnValue = true;
                    break;
                }
                LayoutInflater inflater = LayoutInflater.from(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(inflater.inflate(R.layout.find_single_address, null)).setTitle(R.string.add_address);
                builder.setPositiveButton(android.R.string.ok, new AddPlaceConfirmListener(this));
                builder.setNegativeButton(R.string.button_cancel, new AddPlaceCancelListener(this));
                Dialog dialog = builder.create();
                dialog.show();
                this.addToRouteCheckBox = (CheckBox) dialog.findViewById(R.id.addplace_addtotheroute);
                this.addressEditText = (EditText) dialog.findViewById(R.id.editTextAddress2);
                // Each add-place dialog starts with an empty address, the changed flag cleared and
                // no last location left from an earlier dialog.
                this.addressEditText.setText("");
                this.addressEditText.setVisibility(View.VISIBLE);
                this.addPlaceTextChanged = false;
                this.addressEditText.addTextChangedListener(new AddressTextWatcher(this));
                Geocoder2.INSTANCE.setLastLocation(null);
                this.addressInput = (AutoCompleteTextView) dialog.findViewById(R.id.autoCompleteTextView);
                SearchSuggestionAdapter autoCompleteAdapter = new SearchSuggestionAdapter(this, R.layout.search_auto);
                ArrayList<String> arrayList = getAddressSearches();
                autoCompleteAdapter.items = arrayList;
                // allItems is a separate list copied from the saved searches, so changing items
                // does not change the full list.
                autoCompleteAdapter.allItems = (ArrayList) arrayList.clone();
                autoCompleteAdapter.addAll(arrayList);
                autoCompleteAdapter.notifyDataSetChanged();
                this.addressInput.setAdapter(autoCompleteAdapter);

                AutoCompleteTextView tv = this.addressInput;
                this.addressInput.setOnTouchListener(new AddressTouchListener(this, tv, dialog));
                this.addressInput.addTextChangedListener(new AutoCompleteTextWatcher(this));
                // The permission dialog is shown only when location permission is missing and the
                // stored prompt preference still allows asking.
                if (!MapUtils.hasLocationPermission(this) && Preferences.shouldPrompt(this, "key_addplace_ask_permission", 2)) {
                    showLocationPermissionDialog();
                }
                returnValue = true;
                break;
            }
            case R.id.item_undo: {
                if (!undoStack.isEmpty()) {
                    // The entry is popped before the checks below, so a branch that stops early
                    // still drops it from the stack.
                    BaseHolder stackItem = undoStack.pop();
                    // A VariantHolder carries a whole marker to restore. Any other holder only
                    // carries the earlier coordinates of a marker that still exists.
                    if (stackItem instanceof app.core.VariantHolder) {
                        if (isMarkerLimitReached()) {
                            // At the marker limit the popped entry is thrown away, and this return
                            // skips the menu refresh at the end of the case.
                            return true;
                        }
                        app.core.VariantHolder variant = (app.core.VariantHolder) stackItem;
                        MarkerRecord markerInfo = variant.model;
                        // The restored marker gets dbId -1 and a fresh id before it is saved, so
                        // it does not reuse the identity of the record it came from.
                        markerInfo.dbId = -1L;
                        markerInfo.id = app.core.IdGenerator.INSTANCE.nextId();
                        markerRepository.saveMarker(this, mapData.id, variant.model);
                        selectMarker(variant.model);
                        onMarkerPrepared(variant.model.id);
                        if (map == null) {
                            variant.model.getLatLng();
                        }
                        // Centres on the restored marker at zoom 14.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(variant.model.getLatLng(), 14.0f));
                    } else {
                        MarkerRecord markerInfo = markerRepository.getMarkerById(stackItem.markerId);
                        // If the marker is no longer in the repository or has no map marker, the
                        // popped entry is dropped and nothing moves.
                        if (markerInfo == null) {
                            returnValue = true;
                            break;
                        }
                        if (markerInfo.marker == null) {
                            returnValue = true;
                            break;
                        }
                        markerInfo.marker.setPosition(new LatLng(stackItem.latitude, stackItem.longitude));
                        // The record's coordinates are read back from the moved map marker, so the
                        // saved position matches what the map shows.
                        markerInfo.latitude = markerInfo.marker.getPosition().latitude;
                        markerInfo.longitude = markerInfo.marker.getPosition().longitude;
                        map.animateCamera(CameraUpdateFactory.newLatLng(markerInfo.marker.getPosition()));
                        onMarkerMoved(markerInfo.marker);
                        PlanStore.saveMarker(this, mapData.id, markerInfo);
                    }
                }

                // onPrepareOptionsMenu shows Undo only while the stack is not empty, so the menu
                // is rebuilt once the last entry is used.
                if (undoStack.isEmpty()) {
                    invalidateOptionsMenu();
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_navigation_list: {
                String messageText = null;
                // With no visible markers at all, an information dialog is shown and no routing
                // step is attempted.
                if (markerRepository.countVisibleMarkers() == 0) {
                    messageText = getResources().getString(R.string.info_navigation_0);
                    showMessageDialog(getResources().getString(R.string.Information), messageText);
                    returnValue = true;
                    break;
                }
                boolean directionsAvailable = false;
                if (!canUseRouting()) {
                    // Without routing, each directions request uses up one of maxRouteStops. Once
                    // the count goes below zero, the route-not-found dialog is shown instead. For
                    // example, from 2 the third request shows it.
                    --maxRouteStops;
                    if (maxRouteStops < 0) {
                        directionsAvailable = true;
                        showRouteNotFoundDialog();
                    }
                }

                // Directions dialog over the map's visible markers
                if (!directionsAvailable) {
                    app.core.DirectionsPresenter directionsHelper = new app.core.DirectionsPresenter(this, map, mapData.id);
                    directionsHelper.visibleMarkers = new ArrayList<>();
                    for (MarkerRecord markerRecord : directionsHelper.markerStore.getMarkers()) {
                        Marker marker = markerRecord.marker;
                        if (marker != null && marker.isVisible()) {
                            directionsHelper.visibleMarkers.add(markerRecord);
                        }
                    }
                    // Start and destination need at least two visible markers. Hidden markers and
                    // records with no map marker are not counted.
                    if (directionsHelper.visibleMarkers.size() < 2) {
                        String infoText = App.context.getResources().getString(R.string.info_navigation_0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(directionsHelper.context);
                        builder.setMessage(infoText).setTitle("Information").setPositiveButton(android.R.string.ok, new ListDismissListener(directionsHelper));
                        builder.create().show();
                    } else {
                        // The labels follow the order of visibleMarkers, so a spinner position is
                        // also the index into that list.
                        String[] labels = new String[directionsHelper.visibleMarkers.size()];
                        int index = 0;
                        for (MarkerRecord markerRecord : directionsHelper.visibleMarkers) {
                            labels[index] = directionsHelper.visibleMarkers.get(index).getLabel();
                            index++;
                        }
                        LayoutInflater inflater = LayoutInflater.from(directionsHelper.context);
                        AlertDialog.Builder builder = new AlertDialog.Builder(directionsHelper.context);
                        builder.setView(inflater.inflate(R.layout.nav_config, null)).setTitle(App.context.getResources().getString(R.string.directions));
                        builder.setPositiveButton(android.R.string.ok, new DirectionsConfirmListener(directionsHelper)).setNegativeButton(R.string.button_cancel, new DirectionsCancelListener(directionsHelper));
                        Dialog dialog = builder.create();
                        dialog.show();
                        directionsHelper.startSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavStart);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(directionsHelper.context, android.R.layout.simple_spinner_item, labels);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        directionsHelper.startSpinner.setAdapter(adapter);
                        directionsHelper.startSpinner.setSelection(0);
                        // The start defaults to the first visible marker and the destination to
                        // the last. With 5 markers these are indexes 0 and 4.
                        int lastIndex = directionsHelper.visibleMarkers.size() - 1;
                        directionsHelper.destinationSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavDest);
                        new ArrayAdapter<>(directionsHelper.context, android.R.layout.simple_spinner_item, labels).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        directionsHelper.destinationSpinner.setAdapter(adapter);
                        directionsHelper.destinationSpinner.setSelection(lastIndex);
                        directionsHelper.typeSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavType);
                        directionsHelper.colorSpinner = (Spinner) dialog.findViewById(R.id.spinnerNavColor);
                    }
                }
                returnValue = true;
                break;
            }
            case R.id.menu_item_manage_groups: {
                // Each group's status is first set to 0 and then raised by one per marker, so it
                // ends up as the group's marker count. For example, three markers in group 2 give
                // status 3.
                for (Map.Entry<Integer, ItemState> entry : MarkerGroupRegistry.INSTANCE.groups.entrySet()) {
                    entry.getKey();
                    entry.getValue().status = 0;
                }
                for (MarkerRecord mi : markerRepository.getMarkers()) {
                    // Every marker's groupId must have an entry in the registry, or get() returns
                    // null here.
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
        // Throws NullPointerException if the geocoder instance is null, before any attempt to
        // remove updates.
        Objects.requireNonNull(instance);
        try {
            // A SecurityException while stopping location updates is ignored, so pausing still
            // completes.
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
        // Undo is visible only while there is something to undo.
        item.setVisible(!undoStack.isEmpty());
        MenuItem mapTitleMenuItem = menu.findItem(R.id.item_current_route_title);
        String mapTitle = this.mapTitle;
        // A null or empty title shows "-" and is stored back as null, so later checks only have to
        // test for null.
        if (mapTitle != null && !mapTitle.isEmpty()) {
            if (mapTitleMenuItem != null) {
                SpannableString span = new SpannableString(this.mapTitle);
                // Bold and colour both span the whole title.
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
        // Subscribers see the item relabelled as manage subscriptions.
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
        // While billing is not ready, the navigation item is hidden.
        if (!billing.billingReady) {
            MenuItem navItem = menu.findItem(R.id.menu_item_navigation_list);
            if (navItem != null) {
                navItem.setVisible(false);
            }
        }
        // A stored value of 1 hides the add-place item. Any other value, including a missing key
        // (read as 0), leaves it as it is.
        if (1 == PreferenceManager.getDefaultSharedPreferences(this).getInt("key_202020429_addplace_notvisible", 0)) {
            MenuItem addPlaceItem = menu.findItem(R.id.item_add_place);
            if (addPlaceItem != null) {
                addPlaceItem.setVisible(false);
            }
        }
        return true;
    }

}
