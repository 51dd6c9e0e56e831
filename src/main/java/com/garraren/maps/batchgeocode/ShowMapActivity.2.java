package com.garraren.maps.batchgeocode;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;
import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;
import com.garraren.maps.batchgeocode.mymaps.MapListActivity;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import app.core.BaseActivity;
import app.core.BaseHolder;
import app.core.DirectionsPresenter;
import app.core.FigureIconAdapter;
import app.core.FigureRecord;
import app.core.HostActivityRef;
import app.core.IdGenerator;
import app.core.LabelIconFactory;
import app.core.MapData;
import app.core.MapItem;
import app.core.MapMarkerStore;
import app.core.MapOverlay;
import app.core.MapSession;
import app.core.MapShape;
import app.core.MapUtils;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;
import app.core.MarkerStorage;
import app.core.PaneLayout;
import app.core.PrepareMarkerTask;
import app.core.RatingPrompt;
import app.core.RouteCalculator;
import app.core.RouteState;
import app.core.SerializableHolder;
import app.core.StringUtils;
import app.core.ua;

public class ShowMapActivity extends BaseActivity
        implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
            AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener,
            GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback,
            GoogleMap.OnMapClickListener, OnMapReadyCallback,
            DirectionsPresenter.DirectionsCallback, HostActivityRef,
            RouteCalculator.RouteCalculatorHost {

    /**
     * Settings handed to the geocoding task.
     */
    public class DraftMapFields {
        public boolean forceRefresh;
        public String name = null;
        public String address = null;
    }

    public static final LatLng defaultLatLng;
    public static HashMap<Integer, List<MapShape>> markerGroups;
    public static float zoomPrimary;
    public static int modeIndex;
    public static float zoomSecondary;
    public static final String TAG_PRIMARY;
    public static final String TAG_SECONDARY;

    public MapSession mapSession;
    public boolean navigationServiceBound;
    public NavigationService navigationService;
    public Intent navigationIntent;
    public Handler uiHandler;
    public EditText searchInput;
    public MapFragmentEx mapFragment;
    public ProgressDialog progressDialog;
    public GoogleMap map;
    public String figureTitle;
    public String figureDescription;
    public String figureShortInfo;
    public LabelIconFactory pinBitmapFactory;
    public int figureIconIndex;
    public LabelIconFactory labelBitmapFactory;
    public int activeMarkerIndex;
    public Marker selectedMarker;
    public ImageButton actionButton;
    public BottomAppBar bottomAppBar;
    public ImageView toolbarIcon;
    public ImageView locationIcon;
    public MapOverlay mapOverlay;
    public Polyline routePolyline;
    public boolean hasPendingSave;
    public Circle accuracyCircle = null;
    public MapData mapData = new MapData();
    public RouteState routeModel = new RouteState();
    public MapMarkerStore markerRepository;
    public int stateIndex;
    public boolean mapLoaded;
    public boolean listLoaded;
    public EditText titleInput;
    public int addressIndex;
    public DraftMapFields geocodeState;
    public Stack<BaseHolder> undoStack;
    public EditText nameInput;
    public EditText descriptionEditText;
    public EditText addressInput2;
    public GridView gridView;
    public FigureIconAdapter iconGridAdapter;
    public Dialog figureDialog;
    public boolean addLocationMode;
    public LabelMode labelMode;

    /**
     * PIN draws an icon with the description as snippet. NAME draws the title as a text label
     * anchored at its bottom centre.
     */
    public enum LabelMode {
        PIN,
        NAME
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public GlobalLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            PaneLayout pane = ShowMapActivity.this.drawerHelper;
            if (pane.slideable && !pane.isOpen()) {
                Objects.requireNonNull(ShowMapActivity.this);
            } else {
                Objects.requireNonNull(ShowMapActivity.this);
            }
        }
    }


    public void checkStorage() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        // 63 is the permission request code. If write permission is not yet granted, nothing is
        // copied from here.
        if (MapUtils.checkWriteStoragePermission(this, 63)) {
            copySampleAssets();
        }
    }

    public void openMapList() {
        Intent intent = new Intent(this, MapListActivity.class);
        SerializableHolder holder = new SerializableHolder();
        holder.value = mapData.id;
        intent.putExtra("smapdata", holder);
        // The current map id is passed wrapped under "smapdata". The result comes back with
        // request code 6.
        startActivityForResult(intent, 6);
    }

    /**
     * Recalculates arrival times based on travel and stop durations
     */
    public final void recalculateTimes() {
        // Arrival times build on a running total of minutes: each stop adds its travel time before
        // its arrival is stamped, then its stay time. For example, a 09:00 start, then a stop with
        // 10 min travel and 20 min stay, then one with 15 min travel, gives arrivals 09:10 and
        // 09:45.
        int totalEstimate = 0;
        for (int i = 0; i < routeModel.waypointIds.size(); i++) {
            MarkerRecord current = StringUtils.findMarkerById(routeModel.waypointIds.get(i).intValue(), markerRepository);
            // Waypoints with no matching marker or no timing are skipped and add no minutes, so
            // later arrivals shift earlier.
            if (current != null && current.timing != null) {
                totalEstimate += current.timing.travelMinutes;
                current.timing.arrivalTime = new Date(routeModel.startTime.getTime() + totalEstimate * 60000L);
                totalEstimate += current.timing.stayMinutes;
            }
        }
    }

    public void copySampleAssets() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        String currentVersionNumber = pref.getString("asset_version", "0");
        // The copy runs only when the stored version string differs from this one; a missing
        // preference reads as "0" and so triggers it.
        boolean performCopy = !(currentVersionNumber != null && currentVersionNumber.equalsIgnoreCase("7.21.04.072"));

        // The new version is committed before any file is copied, so a failed or partial copy is
        // not retried on the next launch.
        if (performCopy) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("asset_version", "7.21.04.072");
            editor.commit();
        }

        if (performCopy) {
            String path = StringUtils.concat(new StringBuilder().append(getExternalFilesDir(null)), File.separator,
                    "BatchGeocode");
            File appDir = new File(path);
            boolean success = false;
            // Files are copied only when this call creates the directory; if the directory already
            // exists, success stays false and nothing is copied.
            if (!appDir.exists()) {
                success = appDir.mkdir();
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
                                // Each asset is read with one read() into a buffer sized by
                                // available(), and exactly the bytes that call returned are
                                // written.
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
                        Toast.makeText(this, (String) ("Failed to copy asset file, error: " + e.getMessage()), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, StringUtils.builder("Failed to copy asset file, error: ").append(e.getMessage())
                            .toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The dataset picker opens whenever read permission is already granted, whether or not
        // files were copied. Result code 24.
        if (MapUtils.checkReadStoragePermission(this, 5003)) {
            startActivityForResult(new Intent(this, DatasetFilesActivity.class), 24);
        }
    }

    public final void showMarkerEditDialog(MarkerRecord marker, LatLng coordinates) {
        Bundle bundle = new Bundle();
        bundle.putInt("FIGURE_UID", marker.id);
        bundle.putLong("MAP_ID", mapData.id);
        bundle.putParcelable("COORDINATES", null);
        MarkerEditDialog dialog = new MarkerEditDialog();
        dialog.setArguments(bundle);
        dialog.listener = new MarkerEditDialog.MarkerEditListener() {};
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // Show the dialog with a fade transition
            ua transaction = fragmentManager.a();
            transaction.j(android.R.anim.fade_in, android.R.anim.fade_out);
            // 4099 is FragmentTransaction.TRANSIT_FRAGMENT_FADE.
            transaction.f = 4099;
            dialog.k = false;
            dialog.l = true;
            transaction.g(0, dialog, "", 1);
            dialog.j = false;
            dialog.h = transaction.c();
        } catch (IllegalStateException ignored) {
        }
    }

    public final void confirmDeleteFigure(final int markerId) {
        MapItem figure = markerRepository.findById(markerId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(StringUtils.builder("Do you really want to delete ").append(figure.getTitle()).append(" ?")
                        .toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The figure is looked up again when OK is pressed, because the dialog can
                        // stay open while the repository changes.
                        MapItem figureRecord = markerRepository.findById(markerId);
                        Polyline polyline = ((FigureRecord) figureRecord).polyline;
                        if (polyline != null) {
                            // The route line is taken off the map here, because the repository
                            // removal receives only the id.
                            polyline.remove();
                        }
                        markerRepository.removeFigure(ShowMapActivity.this, mapData.id, markerId);
                        // The group entry for the deleted id is dropped so that markerGroups keeps
                        // no key for it.
                        if (markerGroups.containsKey(markerId)) {
                            markerGroups.remove(Integer.valueOf(markerId));
                        }

                        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
                        addressFragment.resetList();
                        Toast.makeText(ShowMapActivity.this, (String) ("Marker " + figureRecord.getTitle() + " removed."), Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    public void addMarkerAt(LatLng coordinates) {
        // No marker is added while a dialog is showing.
        if (isDialogVisible()) {
            return;
        }

        String displayName = "";
        if (titleInput != null) {
            displayName = titleInput.getText().toString();
        }

        // The new marker takes its title from the title field if present, else an empty title, and
        // joins the default group.
        MarkerRecord marker = new MarkerRecord(IdGenerator.INSTANCE.nextId(), displayName, "",
                MarkerGroupRegistry.INSTANCE.getDefaultGroup().groupId, "");
        marker.setPosition(coordinates.latitude, coordinates.longitude);
        markerRepository.saveMarker(this, mapData.id, marker);
        selectMarker(marker);
        placeMarkerOnMap(coordinates, marker.id);
        MarkerStorage.store(this, mapData.id, marker);
        setBottomBarMarkerEnabled(true);

        final int markerId = marker.id;
        // Preparation runs on a separate thread, so the marker is already saved and on the map
        // before it begins.
        new Thread(new PrepareMarkerTask(this, markerId)).start();
    }

    public final void hideMapPaneViews() {
        findViewById(R.id.map_pane_center_pos).setVisibility(View.GONE);

        findViewById(R.id.map_pane_button).setVisibility(View.GONE);

        findViewById(R.id.map_pane_address_text).setVisibility(View.GONE);

        // addressIndex is set to Integer.MAX_VALUE and queued handler work is dropped only when a
        // handler exists.
        if (uiHandler != null) {
            addressIndex = Integer.MAX_VALUE;
            uiHandler.removeCallbacksAndMessages(null);
        }
        addLocationMode = false;
    }

    public void showFigureEditDialog(final int markerIndex) {
        // A call with -1 while a dialog is visible only hides the stop-drawing button. Otherwise
        // -1 opens the dialog for a figure that may not exist.
        if (markerIndex == -1 && isDialogVisible()) {
            mapFragment.hideStopDrawingButton();
            return;
        }
        MapItem figure = markerRepository.findById(markerIndex);
        activeMarkerIndex = markerIndex;
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only a FigureRecord is written back on confirm. For any other item, or none, the entered
        // text is stored in the activity fields alone.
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
                // With no icon picked, index 0 is used.
                if (iconIndex == -1) {
                    iconIndex = 0;
                }
                figureIconIndex = iconIndex;

                if (finalFigure != null) {
                    finalFigure.update(iconIndex, figureTitle, figureDescription, figureShortInfo);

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
        // button is hidden (8 is View.GONE).
        if (figure != null) {
            builder.setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    confirmDeleteFigure(markerIndex);
                    figureDialog.dismiss();
                }
            });
        }
        figureDialog = builder.create();
        figureDialog.show();
        // The views are looked up after show(), because an AlertDialog installs its content view
        // only when it is first shown.
        nameInput = (EditText) figureDialog.findViewById(R.id.editTextFigurTitle1);
        descriptionEditText = (EditText) figureDialog.findViewById(R.id.editTextFigurDesc1);
        addressInput2 = (EditText) figureDialog.findViewById(R.id.editTextFigurShortInfo1);
        gridView = (GridView) figureDialog.findViewById(R.id.addsinglegridviewFigur);
        iconGridAdapter = new FigureIconAdapter(this, true);
        gridView.setAdapter(iconGridAdapter);
        // 1 is AbsListView.CHOICE_MODE_SINGLE, so one icon at a time stays checked.
        gridView.setChoiceMode(1);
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
            ((ImageButton) figureDialog.findViewById(R.id.button_delete_figure_header)).setVisibility(8);
        }
    }

    public final void resetLocationButton() {
        hasPendingSave = false;
        locationIcon.setImageResource(R.drawable.ic_action_location_searching);
    }


    public final void updateMarkerOnMap(int markerId) {
        if (map == null) {
            Toast.makeText(getBaseContext(), "Can't add marker, map initialization error, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        MarkerRecord marker = StringUtils.findMarkerById(markerId, markerRepository);
        // A map marker is created the first time and updated in place afterwards, so calling this
        // again for the same id does not add a duplicate.
        if (marker.mapMarker == null) {
            MarkerOptions dest = new MarkerOptions().position(new LatLng(marker.latitude, marker.longitude));
            dest.title(marker.getTitle());
            dest.draggable(true);
            dest.zIndex(1.0f);
            try {
                if (labelMode == LabelMode.PIN) {
                    if (marker.getDescription() != null) {
                        dest.snippet(marker.getDescription());
                    }
                    Bitmap icon = createMarkerIcon(marker);
                    dest.icon(BitmapDescriptorFactory.fromBitmap(icon));
                } else {
                    // Apply the marker's text style to the label
                    LabelIconFactory factory = labelBitmapFactory;
                    // The label factory's TextView is shared by all markers, so each marker's text
                    // style must be set right before its bitmap is drawn.
                    int styleId = getIconFactoryTextStyleId(marker.textStyle);
                    TextView labelView = factory.textView;
                    if (labelView != null) {
                        labelView.setTextAppearance(factory.context, styleId);
                    }
                    Bitmap icon = createNameMarkerIcon(marker);
                    dest.icon(BitmapDescriptorFactory.fromBitmap(icon));
                    // the anchor point is the bottom centre of the image.
                    dest.anchor(0.5f, 1.0f);
                }
            } catch (NullPointerException e) {
                Toast.makeText(getBaseContext(), "Can't add marker, map initialization error, please try again later", Toast.LENGTH_SHORT).show();
                return;
            }

            if (map != null) {
                marker.mapMarker = map.addMarker(dest);
            } else {
                Toast.makeText(getBaseContext(), "Can't add marker, map initialization error!", Toast.LENGTH_SHORT).show();
            }
        } else {
            marker.mapMarker.setTitle(marker.getTitle());
            marker.mapMarker.setSnippet(marker.getDescription());

            // In PIN mode the anchor is left unchanged. Only NAME labels are pinned at their
            // bottom centre.
            if (labelMode == LabelMode.PIN) {
                Bitmap icon = createMarkerIcon(marker);
                marker.mapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
            } else {
                // Apply the marker's text style to the label
                LabelIconFactory factory = labelBitmapFactory;
                int styleId = getIconFactoryTextStyleId(marker.textStyle);
                TextView labelView = factory.textView;
                if (labelView != null) {
                    labelView.setTextAppearance(factory.context, styleId);
                }
                Bitmap icon = createNameMarkerIcon(marker);
                marker.mapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                // the anchor point is the bottom centre of the image.
                marker.mapMarker.setAnchor(0.5f, 1.0f);
            }
        }
        // This runs even if the marker was not created, in which case marker.mapMarker is still
        // null here.
        refreshMarkerView(marker.mapMarker);
        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        if (addressFragment != null) {
            addressFragment.scrollToItem(marker.id);
        }
    }

    public final void geocodeAddresses(SparseArray<String> addresses, boolean interactive, String name, String address,
                                       boolean forceRefresh) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        // With no active or connecting network, an alert is shown and no progress dialog or task
        // is started.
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
        // Touching outside does not dismiss the dialog. Cancelling it, for example with Back, is
        // what stops the task.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.geocoding_in_progress));
        progressDialog.setMessage("");
        // 1 is ProgressDialog.STYLE_HORIZONTAL, with one step per address given to the task.
        progressDialog.setProgressStyle(1);
        progressDialog.setMax(addresses.size());
        progressDialog.show();
        DraftMapFields state = new DraftMapFields();
        // The draft fields are stored on the activity before the task starts, so the task can read
        // them.
        geocodeState = state;
        state.name = name;
        state.address = address;
        state.forceRefresh = forceRefresh;
        final GeocodeTask task = new GeocodeTask(this);
        task.execute(new SparseArray[]{addresses});
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(false) does not interrupt work already running; the task stops only where
                // it checks for cancellation.
                task.cancel(false);
            }
        });
    }

    public final void onMarkerPrepared(final int markerId) {
        MarkerRecord marker = markerRepository.getMarkerById(Integer.valueOf(markerId));
        updateMarkerOnMap(markerId);
        refreshAddressList();
        AddressListFragment addressFragment = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
        addressFragment.scrollToItem(marker.id);

        // Count prepared markers to decide when to ask for a rating
        RatingPrompt prompt = RatingPrompt.INSTANCE;
        boolean shouldReview = false;
        // A zero in-memory count is treated as not yet loaded and is read from preferences. The
        // same happens if the stored value is itself 0.
        if (prompt.preparedMarkerCount == 0) {
            prompt.preparedMarkerCount = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt("AskForRatingsV3_MarkerPreparedCount", 0);
        }
        int count = prompt.preparedMarkerCount + 1;
        prompt.preparedMarkerCount = count;
        // The persisted count stops rising at 3000, while the in-memory count keeps growing for
        // the rest of the process.
        if (count <= 3000) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt("AskForRatingsV3_MarkerPreparedCount", count);
            editor.commit();
        }
        // The prompt needs more than 8 prepared markers, a recorded installation date, and a
        // current time past the stored ask date. An ask date of 0 passes at once.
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
            showPromptDialog(3);
        }

        // The route tutorial appears only when the marker count is exactly 3 at the moment a
        // marker finishes preparing.
        if ((markerRepository.getMarkerCount() == 3) && isRouteReady()) {
            showRouteTutorial();
        }
    }
}
