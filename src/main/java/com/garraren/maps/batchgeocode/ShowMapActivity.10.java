package com.garraren.maps.batchgeocode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;
import com.garraren.maps.batchgeocode.mymaps.MapListActivity;
import java.util.ArrayList;
import java.util.Iterator;

import app.core.AdController;
import app.core.BaseActivity;
import app.core.BillingState;
import app.core.BooleanTaskListener;
import app.core.BottomSheetNavDialog;
import app.core.CancelMapListener;
import app.core.ClearTextListener;
import app.core.CodeHelpers;
import app.core.CommonUtils;
import app.core.ContextHelper;
import app.core.CreateMapListener;
import app.core.DialogButtonListener;
import app.core.DialogCallback;
import app.core.DirectionsPresenter;
import app.core.IdGenerator;
import app.core.LocationSettingsAction;
import app.core.LocationTracker;
import app.core.MapUtils;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRenderer;
import app.core.MenuController;
import app.core.Observer;
import app.core.PermissionHelper;
import app.core.PlanStore;
import app.core.ProjectInfo;
import app.core.RationaleDialog;
import app.core.RouteCalculator;
import app.core.RouteCalculatorHost;
import app.core.RouteModel;
import app.core.RouteRepository;
import app.core.RouteStop;
import app.core.RouteViewFragment;
import app.core.SearchController;

public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemSelectedListener,
		AddressListFragment.OnAddressActionListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener,
		MapFragmentEx.DrawingStopCallback, OnMapReadyCallback, DirectionsPresenter.DirectionsCallback, RouteCalculatorHost, RouteCalculator.HostActivityRef {
	public static final LatLng defaultLatLng;
	public static final String LOG_TAG;
	public static final String SHOWCASE_ID_1;

	public FirebaseRemoteConfig remoteConfig;
	public AdController adController;
	public boolean locationPromptBlocked;
	public Toast toast;
	public GoogleMap map;
	public MarkerRenderer markerRenderer;
	public Marker lastOpened;
	public MenuController menuController;
	public ImageButton currentLocationButton;
	public boolean mRestoredInstance;
	public BottomAppBar bottomAppBar;
	public ImageView imageMapsUp;
	public ImageView imageMapsDown;
	public boolean trackingLocation;
	public Circle accuracyCircle = null;
	public ProjectInfo mapData = new ProjectInfo();
	public RouteModel routeModel = new RouteModel();
	public Object lock = new Object();
	public RouteRepository markerRepository;
	public boolean dialogShown;
	public boolean dialogOpen;
	public boolean locationDialogShown;
	public int pendingNavigationId;
	public EditText searchInput;
	public SearchController searchController;
	public ArrayList<LatLng> routePoints;
	public RouteViewFragment detailFragment;
	public ArrayList<Polyline> routePolylines;

	public class DraftMapFields {
		public boolean forceRefresh;

		public String name = null;

		public String address = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 60:
			case 61:
				// A result of 0 means granted. grantResults is empty when the request was
				// interrupted, so the length is checked first.
				if (grantResults.length > 0 && grantResults[0] == 0) {
					enableMyLocation();
				} else if (PermissionHelper.shouldShowRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
					showLocationRationale();
				} else {
					// Permission permanently denied: send the user to the app settings
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					// The "package:<name>" URI opens this app's own details page in system
					// settings.
					intent.setData(Uri.parse(CodeHelpers.newBuilder("package:").append(getPackageName()).toString()));
					startActivityForResult(intent, 28);
				}
				break;

			case 63:
				if (grantResults.length > 0 && grantResults[0] == 0) {
					openDocument();
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 64:
				if (grantResults.length > 0 && grantResults[0] == 0) {
					saveDocument();
				} else {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 66:
				handleTrackingPermission(true);
				break;

			case 67:
				handleTrackingPermission(false);
				break;

			case 5001:
			case 5004:
				// These two codes do nothing on grant; only a denial gets a reaction, the toast.
				if (grantResults.length <= 0 || grantResults[0] != 0) {
					Toast.makeText(ShowMapActivity.this,
							R.string.we_need_permisson_storage, Toast.LENGTH_SHORT).show();
				}
				break;

			case 5002:
				if (grantResults.length > 0 && grantResults[0] == 0) {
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
				if (grantResults.length > 0 && grantResults[0] == 0) {
					// The dataset screen opens only if this read-storage check also passes, using
					// the same request code.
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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The camera position is stored first, on every state save, before the framework writes
		// the bundle.
		saveCameraPosition();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.build();

			remoteConfig.setConfigSettingsAsync(configSettings);
			remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

			// Failures in fetch or in setup are recorded and swallowed, so checkLocationServices
			// below still runs on every start.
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
		// Linear scan over the stops. selectAllMarkers calls this once per marker, so that loop
		// costs markers times stops.
		for (int i = 0; i < routeModel.waypointIds.size(); i++) {
			if (routeModel.waypointIds.get(i).intValue() == id) {
				return true;
			}
		}
		return false;
	}

	public final void updateLayersSafely(boolean enabled) {
		try {
			updateLayers(enabled);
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

		for (RouteStop loc : markerRepository.getMarkers()) {

			// Only markers that are on the map and still in state -1 are added; selectMarker sets
			// the state to 1.
			if (loc.marker == null || loc.state.value != -1) {
				continue;
			}
			// Without the pro plan the route stops at 10 entries. The break makes the settings
			// screen open once instead of once per remaining marker.
			if (!BillingState.INSTANCE.isPro && routeModel.waypointIds.size() >= 10) {
				showSettingsFragment();
				break;
			}
			selectMarker(loc);
			updateMarkerOnMap(loc.id);
			loc.marker.hideInfoWindow();

		}

		// The route state is reset once, after all markers are added.
		resetRouteState();
	}

	public void showNavigationInfo() {
		closeFabs();
		RouteViewFragment fragment = detailFragment;
		if (fragment != null) {
			fragment.collapse();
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

		RouteStop poi = CodeHelpers.findStop(id, markerRepository);

		poi.setPosition(latLng.latitude, latLng.longitude);

		if (poi.getName() == null || poi.getName().isEmpty()) {
			// An unnamed stop takes its id as name, for example id 42 gets "42".
			poi.setName(Integer.toString(id));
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

	public final void openUpgrade() {
		if (BillingState.INSTANCE.isPro) {
			// Pro users open the subscription screen (request 20), everyone else the upgrade
			// screen (request 23).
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
		// Either fine or coarse permission is enough; the method returns only when both are
		// missing.
		if (ContextHelper.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
				&& ContextHelper.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
			return;
		}
		LocationTracker tracker = LocationTracker.INSTANCE;
		LocationManager locationManager = (LocationManager) App.context.getSystemService("location");
		// API 28 and later ask the system switch directly. Older versions treat location as off
		// only when both the network and gps providers are disabled.
		if (Build.VERSION.SDK_INT >= 28 ? !locationManager.isLocationEnabled()
				: !locationManager.isProviderEnabled("network") && !locationManager.isProviderEnabled("gps")) {
			// onStart calls this method on every start. The flag keeps the prompt to one showing
			// while it stays set.
			if (!locationDialogShown) {
				locationDialogShown = true;
				LocationSettingsAction action = new LocationSettingsAction(this);
				try {
					if (!isFinishing()) {
						LayoutInflater inflater = LayoutInflater.from(this);
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setView(inflater.inflate(R.layout.simple_dialog, null));
						// The dialog cannot be cancelled, so only the done button closes it.
						builder.setCancelable(false);
						Dialog dialog = builder.create();
						dialog.show();
						// The view is looked up after show(), because an AlertDialog installs its
						// content view when it is shown.
						dialog.findViewById(R.id.rr_btn_done)
								.setOnClickListener(new DialogButtonListener(action, dialog));
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
			return;
		}
		tracker.locationData.observe(this, new Observer() {
			@Override
			public void onChanged(Object value) {
				Location location = (Location) value;
				if (location != null) {
					ShowMapActivity activity = ShowMapActivity.this;
					// Updates keep arriving while tracking is off; they only move the map when
					// trackingLocation is set.
					if (activity.trackingLocation) {
						activity.onMyLocationChanged(location);
					}
				}
			}
		});
		try {
			// Callbacks arrive on the looper of the calling thread. A SecurityException is dropped
			// in case the permission was revoked after the check above.
			tracker.locationClient.requestLocationUpdates(tracker.locationRequest, tracker.locationCallback, Looper.myLooper());
		} catch (SecurityException ignored) {
		}
		GoogleMap googleMap = map;
		// Before the map is ready the my-location layer is not switched on here.
		if (googleMap == null) {
			return;
		}
		googleMap.setMyLocationEnabled(true);
	}

	/**
	 * Adds the marker to the route unless it is already a stop.
	 *
	 * @param poi the marker
	 *
	 * @return true if the marker was added
	 */
	public final boolean selectMarker(RouteStop poi) {

		boolean res = false;

		// A marker already on the route returns false and nothing is saved.
		if (!isInSelection(poi.id)) {

			// Past 10 stops, adding is only allowed when routing is available; otherwise the
			// settings screen opens and false is returned.
			if ((canUseRouting()) || (routeModel.waypointIds.size() < 10)) {

				routeModel.waypointIds.add(Integer.valueOf(poi.id));

				res = true;

				if (detailFragment == null) {
					// With no detail fragment, only the optimized flag is set; an open fragment
					// gets its route state reset instead.
					RouteViewFragment.optimized = true;
				} else {
					resetRouteState();
				}

				poi.state.value = 1;

				// Both the route and the marker are persisted under the current project id on
				// every successful add.
				PlanStore.saveRoute(this, mapData.projectId, routeModel);
				PlanStore.saveMarker(this, mapData.projectId, poi);

				saveMarkers();

			} else {
				showSettingsFragment();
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
						editTextTitle.setText(CommonUtils.defaultMapTitle());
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
		// -1 means no navigation app has been chosen yet, so a picker is shown and navigation runs
		// from its selection.
		if (CommonUtils.getNavigationApp(this) != -1) {
			navigateTo(stopId);
		} else {
			BottomSheetNavDialog navDialog = new BottomSheetNavDialog();
			navDialog.onSelectedListener = new View.OnClickListener() {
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
		RouteStop poi = new RouteStop(IdGenerator.INSTANCE.nextId(), name, "",
				MarkerGroupRegistry.INSTANCE.getDefaultGroup().category, "");
		// The marker must be registered before addMarkerAt, which looks it up by id in
		// markerRepository.
		markerRepository.addMarker(this, mapData.projectId, poi);
		addMarkerAt(latLng, poi.id);
		selectMarker(poi);
		updateMarkerOnMap(poi.id);
		Marker marker = poi.marker;
		if (marker != null) {
			// addMarkerAt opened the info window; it is closed again after the marker joins the
			// route.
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
			// iterator.remove() deletes during the walk without a ConcurrentModificationException.
			if (RouteRepository.getInstance().getMarkerById(markerId) == null) {
				iterator.remove();
			}
		}
		if (detailFragment != null) {
			resetRouteState();
		}
		// The route is saved even when no entry was removed.
		PlanStore.saveRoute(this, mapData.projectId, routeModel);
	}

	/**
	 * Starts navigation; on Android O and later the overlay permission is
	 * requested first when the navigation overlay is enabled.
	 */
	public void navigateTo(int stopId) {
		int sdk = Build.VERSION.SDK_INT;
		boolean canDrawOverlays = false;
		if (sdk >= 26) {
			// The overlay preference defaults to on when it was never set.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preferenceNavOverlayParams", true)) {
				// The stop id is kept in a field before the overlay settings screen may be opened,
				// so it outlives this call.
				pendingNavigationId = stopId;
				if (sdk >= 23 && !Settings.canDrawOverlays(this)) {
					startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
							Uri.parse(CodeHelpers.newBuilder("package:").append(getPackageName()).toString())), 29);
				} else {
					canDrawOverlays = true;
				}
				if (!canDrawOverlays) {
					// Without overlay permission, navigation is not started here; only the
					// settings request (29) is made.
					return;
				}
				startNavigation(stopId, canDrawOverlays);
			} else {
				startNavigation(stopId, false);
			}
		} else {
			// Before Android O navigation launches directly without an overlay. An unknown stop id
			// is ignored.
			RouteStop poi = RouteRepository.getInstance().getMarkerById(stopId);
			if (poi != null) {
				MapUtils.launchNavigation(this, poi, poi.getLocation(), false, false);
			}
		}
	}

	public final void showLocationRationale() {
		// While the flag is set, no rationale and no permission request happen.
		if (locationPromptBlocked) {
			return;
		}
		if (!MapUtils.hasLocationConsent(this)) {
			// The rationale appears only without prior consent. Cancelling it does nothing and
			// leaves the permission unrequested.
			RationaleDialog.show(this, new DialogCallback() {
				@Override
				public void onConfirm() {
					ShowMapActivity.this.requestLocationPermission();
				}

				@Override
				public void onCancel() {
				}
			}, false);
		} else {
			requestLocationPermission();
		}
	}
}
