package com.garraren.maps.batchgeocode;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.IResultReceiver;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import app.core.PlanStore;
import app.core.MapSession;
import app.core.MarkerUpdateTask;
import app.core.EndIconHolder;
import app.core.MarkerGroupRegistry;
import app.core.SlidePaneLayout;
import app.core.ReviewService;
import app.core.BillingState;
import app.core.MapUtils;
import app.core.ActivityHelper;
import app.core.LocalBroadcastManager;
import app.core.HostActivityRef;
import app.core.DividerMenu;
import app.core.BaseHolder;
import app.core.StyledToast;
import app.core.IdGenerator;
import app.core.FormatUtils;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.PackedString;
import app.core.MapTypeClickListener;
import app.core.MarkerRecord;
import app.core.Preferences;
import app.core.MapMarkerStore;
import app.core.DirectionsPresenter;
import app.core.RouteState;
import app.core.MarkerColorPalette;
import app.core.MarkerDatabaseHelper;
import app.core.NavDoneReceiver;
import app.core.RouteCalculator;
import app.core.MenuWithIcons;

public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener,
		GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener,
		OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {

	public static final LatLng defaultLatLng;
    public static final String EXTRA_ACTION;
	public static float  defaultZoom;
	public static int    defaultMapType;
	public static int    geocodeLimit;
    public static final String ASSET_VERSION_VALUE;
    public static final String ASSET_VERSION_KEY;
	public static int    markerTextSizeSmall;

	public GoogleMap		map;
	public GridView 		gridView;

	public Circle 				accuracyCircle 	= null;
	public RadioGroup			mapTypeGroup;
	public RadioGroup			mapTypeGroup2;
	public ImageView 			locationIcon, iconView;
    public BottomAppBar bottomAppBar;
    public FloatingActionButton fab;

    public CheckBox showAllCheck;
	public ActivityHelper actionBar;
	public EndIconHolder 	endIcon;

	public EditText searchInput;
    public boolean addLocationMode;

	public SlidePaneLayout 		drawerHelper;

	public Marker 				selectedMarker;
    public MapSession reviewManager;

    public ArrayList<LatLng> pathPoints;

	public int 		selectedIndex;
	public ProjectInfo 		mapData = new ProjectInfo();
	public int 				mapType, maxRouteStops;
	public boolean 			hasUnsavedChanges, dialogShowing;
	public MapFragmentEx 		mapFragment;
	public FirebaseRemoteConfig remoteConfig;
    public MarkerDatabaseHelper dbHelper;

    public MarkerColorPalette mapStateHelper;
	public MapMarkerStore markerRepository;
	public RouteState routeModel = new RouteState();

    public LabelMode labelMode;
    public Stack<BaseHolder> undoStack;

	public enum LabelMode { PIN, NAME }

	public Object lock = new Object();

	public boolean dialogOpen;
	public int pendingCount2;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_map);
    	actionBar 		= getSupportActionBar();
        drawerHelper 	= findViewById(R.id.sliding_pane_layout);
        drawerHelper.setPanelSlideListener(new NavigationItem());
        drawerHelper.resetPanel();
        drawerHelper		.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());

		iconView = findViewById(R.id.map_pane_btn_layers);
		iconView.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				final ShowMapActivity ctx = ShowMapActivity.this;
    	     	LayoutInflater inflater = LayoutInflater.from(ctx);
    	     	AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
    	     	alert.setView(inflater.inflate(R.layout.current_map_conf, null));
    			alert.setPositiveButton(R.string.close, new MapTypeClickListener(ctx));
    			AlertDialog alertOk 	= alert.create();
    			alertOk 				.show();
    			// findViewById on the dialog works only after show(), once its content view is
    			// installed.
    			mapTypeGroup 	= 	alertOk.findViewById(R.id.marker_type_radio);
    			// Child 0 is PIN and child 1 is NAME. This order must match current_map_conf.
    			if(labelMode == LabelMode.PIN)
    			{
    				((RadioButton) mapTypeGroup.getChildAt(0)).setChecked(true);
    			}
    			else
    			{
    				((RadioButton) mapTypeGroup.getChildAt(1)).setChecked(true);
    			}
    			mapTypeGroup2 = alertOk.findViewById(R.id.map_type_radio);
    			// Child order is normal, satellite, terrain, hybrid. Any other mapType checks the
    			// first button.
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
				// The same button toggles between leaving and entering location-follow mode.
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

        // Any failure below, including FileNotFoundException on first run, is ignored so onCreate
        // carries on with the default billing state.
        String fileKey = new PackedString(new long[]{-5940917598084929774L, 916054855043823460L, 7570092903570003913L}).toString();
        try {
            FileInputStream fileInputStream = openFileInput(ASSET_VERSION_VALUE);

            // The AES key is the bytes of the packed string in the platform default charset. A
            // length other than 16, 24 or 32 bytes fails init with InvalidKeyException, which is
            // swallowed below like a missing file.
            SecretKeySpec secretKeySpec = new SecretKeySpec(fileKey.getBytes(), "AES");
            // The transform must match the one used when this file was written, or the read
            // returns garbage and nextValue is almost never 1.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);

            byte fileBuffer[] = new byte[8];
            int bytesRead = cipherInputStream.read(fileBuffer);
            // Only the second decrypted byte is looked at, and only when more than two bytes came
            // back. A missing, empty or short file leaves nextValue at 0, so purchases are not
            // refreshed. At most the first 8 bytes are read.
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
			// 0 means PIN labels, and any other stored value means NAME.
			int markerTypePreference = preferences.getInt("KEY_MARKER_TYPE", 0);
			if(markerTypePreference == 0) {
				labelMode = LabelMode.PIN;
			} else {
				labelMode = LabelMode.NAME;
			}
			// geocodeLimit falls back to defaultMapType when "MMT" is unset. That default is then
			// written back, so later reads return the stored value even if defaultMapType changes.
			geocodeLimit = preferences.getInt("MMT", defaultMapType);
			if(!preferences.contains("MMT"))
			{
				SharedPreferences.Editor editor 	= preferences.edit();
				editor 								.putInt("MMT", defaultMapType);
				editor 								.commit();
			}
        } catch(Exception e) { }

  		handleDynamicLink(null);

        NavDoneReceiver locationUpdateBroadcastReceiver = new NavDoneReceiver(this);
        LocalBroadcastManager lbm = LocalBroadcastManager.a(this);
		lbm.b(locationUpdateBroadcastReceiver, new IntentFilter("action_nav_done_pressed"));

		// launch review manager.
 		try {
			// The Play Core dialog wrapper activity is enabled before the review service is built.
			// Any failure here is swallowed so that the map still opens without a review prompt.
			MapUtils.enableComponent(getPackageManager(), new ComponentName(getPackageName(),
					"com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
			Context context1 = getApplicationContext();
			// getApplicationContext() can return null, for example during early startup, so the
			// activity itself is used instead.
			if (context1 == null) {
				context1 = this;
			}
			reviewManager = new MapSession(new ReviewService(context1));
			requestInAppReview();
 		} catch (Exception ignore) {
		}
		// The id counter restarts at 0 on every onCreate.
		IdGenerator.INSTANCE.setCounter(0);
		dbHelper = MarkerDatabaseHelper.getInstance(getBaseContext());
        MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
        registry.context = this;
		registry.createDefaultGroups();

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
		// The list pane must be in activity_show_map, or the cast result is null and the next line
		// throws. The list and the activity share the same routeModel instance.
		AddressListFragment fragment 			= (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
		fragment.rows 						= routeModel;
		initializeState();
	}

	@Override
	@SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
		IResultReceiver.v4(this);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.show_map, menu);
    	// DividerMenu supports group dividers on every API level. The platform Menu method exists
    	// only from API 28.
    	if (menu instanceof DividerMenu) {
    		((DividerMenu) menu).setGroupDividerEnabled(true);
    	} else {
    		if (Build.VERSION.SDK_INT >= 28) {
    			menu.setGroupDividerEnabled(true);
    		}
    	}
    	if (menu instanceof MenuWithIcons) {
    		((MenuWithIcons) menu).iconsVisible = true;
    	}
        return true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		resetLocationButton();
		Collection<MarkerRecord> markers = markerRepository.getMarkers();
		// There is no break, so every record bound to this marker opens an edit dialog.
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
       // A long press adds a marker only while addLocationMode is false.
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
                // Only user gestures stop location following. Camera moves made by the app keep
                // it.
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
						
						title.setText(stop.getName());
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

						icon.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(stop.iconIndex));
						return v;
					}
				}
		        return null; 
		    }

			@Override 
		     public View getInfoWindow(Marker arg0)
		     {
		          // Returning null here keeps the default info-window frame, and getInfoContents
		          // supplies the body. A null body for an unknown marker falls back to the default
		          // contents.
		          return null; 
		     }

		});
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		int bottomPadding = 0;
		try {
			bottomPadding = computeBottomPadding();
		}
		catch (Exception e)
		{ }
		// The bottom padding is doubled. If computeBottomPadding throws, no padding is applied.
		map.setPadding(0, 0, 0, bottomPadding * 2);
		// The registry is pointed at this activity again once the map is ready, as in onCreate.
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

		// This runs under the same lock as handleIncomingIntent in onNewIntent, so loading a plan
		// and handling an intent never interleave.
		synchronized(lock)
		{
			ProjectInfo info = mapData;
			if(info != null)
			{
				long planId = info.planId;
				// A planId of -1 means no plan. If loadPlan leaves planId at -1, it did not load,
				// and the project state is reset.
				if(planId != -1)
				{
					loadPlan(planId, true);
					if(mapData.planId == -1)
					{
						resetProjectState();
					}
				}
			}
		}
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int changeLongVersion = packageInfo.versionCode;

			SharedPreferences prefChange = PreferenceManager.getDefaultSharedPreferences(this);
			// The stored version code only moves forward. On first run the stored default is 0, so
			// the current code is saved.
			if (prefChange.getInt("CHANGELONG_VERSION", 0) < changeLongVersion) {
				SharedPreferences.Editor editor = prefChange.edit();
				editor.putInt("CHANGELONG_VERSION", changeLongVersion);
				editor.commit();

			}
		} catch(Exception ignore)
		{}

		// finally rate request here
		boolean canRate = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This is a once-only countdown. can_rate starts at 4 and drops by one per onMapReady:
		// 4→3→2→1→0. The fourth call reaches 0 and shows groups fragment 3. The next call stores
		// -1, which fails the >= 0 check from then on. A negative can_rate2 disables it entirely.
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
			showGroupsFragment(3);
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

		// With no unsaved changes, a tap only selects the marker and scrolls the list to it.
		// Returning false lets the map do its default info-window and camera handling.
		if(hasUnsavedChanges == false)
		{
			setBottomBarMarkerEnabled(true);
            FragmentManager fragmentManager = getFragmentManager();
            AddressListFragment listFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.list_pane);
			listFragment.scrollToItem(selected.id);
			return false;
		}
		// Otherwise a tap toggles the marker's membership in the route. Returning true suppresses
		// the default handling, and the info window is hidden explicitly.
		if(isInSelection(selected.id))
		{
			removeAddress(selected);
			StyledToast.make(getBaseContext(), getResources().getString(R.string.marker_was_removed_from_route), 0, true).show();
		}
		else
		{
			if(selectMarker(selected))
			{
				StyledToast.make(getBaseContext(), getResources().getString(R.string.marker_was_added_to_route), 0, true).show();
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
                 // Both the record's position and its latitude/longitude fields are updated before
                 // the marker is saved under the current planId. MarkerUpdateTask then runs off
                 // the UI thread with only the id.
                 m.setPosition(marker.getPosition().latitude, marker.getPosition().longitude);
                 m.latitude = marker.getPosition().latitude;
                 m.longitude = marker.getPosition().longitude;
                 refreshMarker(marker);
                 PlanStore.saveMarker(this, mapData.planId, m);
                 int id = m.id;
                 Thread t = new Thread(new MarkerUpdateTask(this, id));
                 t.start();
                 break;
             }
         }

	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// The pre-drag position is pushed for undo. The menu is rebuilt only when the stack goes
		// from empty to non-empty, so the undo item appears.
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
    	// These two actions only reopen the bottom sheet. The finished variant also broadcasts
    	// that the overlay is disabled. Any other intent is handled as input.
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

	public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
	{
		@Override
		public void onGlobalLayout() 
		{		
			if(drawerHelper.canSlide && !drawerHelper.isPanelOpen())
			{
			}
		}
	}

    public class NavigationItem extends SlidePaneLayout.SimpleSlideListener
    {
    }
}
