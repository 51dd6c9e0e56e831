package com.garraren.maps.batchgeocode;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.SortedMap;
import app.core.ActivityHolder;
import app.core.BaseActivity;
import app.core.CameraRefreshRunnable;
import app.core.DialogDismissRunnable;
import app.core.DirectionsRequest;
import app.core.DrawerHelper;
import app.core.ExportState;
import app.core.FragmentTransaction;
import app.core.GeoPoint;
import app.core.GeoUtils;
import app.core.HostActivityRef;
import app.core.IdGenerator;
import app.core.ItemState;
import app.core.MapMarkerStore;
import app.core.MapPaneButtonListener;
import app.core.MapUtils;
import app.core.MarkerDatabaseHelper;
import app.core.MarkerGroupRegistry;
import app.core.OptimizeCancelListener;
import app.core.OptimizeConfirmListener;
import app.core.PlanStore;
import app.core.Preferences;
import app.core.ProjectInfo;
import app.core.RecalcCancelListener;
import app.core.RecalcConfirmListener;
import app.core.RouteCalculator;
import app.core.RouteImportRunnable;
import app.core.RouteState;
import app.core.RouteStop;
import app.core.RouteSummary;
import app.core.RouteViewFragment;
import app.core.SearchMode;
import app.core.StopTiming;

public class ShowMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		AdapterView.OnItemSelectedListener, AddressListFragment.OnAddressActionListener, GoogleMap.OnMarkerDragListener,
		GoogleMap.OnMapLongClickListener, MapFragmentEx.DrawingStopCallback, GoogleMap.OnMapClickListener, OnMapReadyCallback,
		DirectionsRequest.Callback, HostActivityRef, RouteCalculator.Host {

	public static float defaultZoom;
	public FirebaseRemoteConfig remoteConfig;
	public boolean hasPendingSave;
	public NavigationService navigationService;
	public Intent pendingIntent;
	public TextView headerText;
	public Handler uiHandler;
	public ProgressDialog progressDialog;
	public GoogleMap map;
	public String currentLabel;
	public DrawerHelper drawerHelper;
	public ImageButton centerPinButton;
	public boolean routeShown;
	public ImageView iconView;
	public ImageView navigationIconView;
	public Polyline routePolyline;
	public BillingClientLifecycle billingLifecycle;
	public Circle accuracyCircle = null;
	public ProjectInfo mapData = new ProjectInfo();
	public RouteState routeModel = new RouteState();
	public Object lock = new Object();
	public MapMarkerStore markerRepository;
	public MarkerDatabaseHelper dbHelper;
	public int radius;
	public boolean backPressedOnce;
	public String mapTitle;
	public boolean dialogOpen;
	public boolean permissionRequested;
	public int selectedIndex;
	public EditText searchEdit;
	public int addressIndex;
	public boolean addressPending;
	public RouteSummary addressData;
	public EditText titleEdit;
	public EditText descriptionEdit;
	public Dialog activeDialog;
	public boolean addLocationMode;
	public RouteViewFragment detailFragment;

	public void showRouteNotFoundDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(inflater.inflate(R.layout.dialog_route_not_found, null));
		// The button has no action because the dialog closes on its own when clicked.
		builder.setPositiveButton(getResources().getString(R.string.ok_i_understand), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) { /* do nothing, dialog closes itself */ }
				});
		builder.create().show();
	}

	public final void showBottomSheet(boolean triggerRecalc) {
        // The fragment is built once and reused, so later calls keep the same route and waypoint
        // list.
        if (detailFragment == null) {
            RouteState route = routeModel;
            ActivityHolder holder = new ActivityHolder(this);
            RouteViewFragment fragment = new RouteViewFragment();
            fragment.listener = holder;
            fragment.route = route;
            fragment.waypointIds = route.waypointIds;
            detailFragment = fragment;
        }

		boolean shown = false;
        if (!detailFragment.isVisible()) {
	        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
	        // add to the back stack without a name
	        if (!transaction.mAllowAddToBackStack) {
	        	throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
	        }
	        transaction.mAddToBackStack = true;
	        transaction.mName = null;
	        transaction.replace(R.id.map_pane, detailFragment);
	        transaction.commit();
	        shown = true;
        }

        // Recalculate only when the sheet was already visible. A freshly committed sheet is left
        // to itself.
        if (triggerRecalc && !shown) {
        	recalculateRoute();
        }
	}

	// =========================================================
	// check if a service is running
	// =========================================================
	public final boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Each running service is matched by class name. On newer Android versions this list holds
		// only the app's own services.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops with active timing trigger a choice dialog with the first option preselected. Without
	 * them the update runs directly. Waypoint ids with no marker are skipped.
	 */
	public final void showOptimizeDialog(boolean isOptimize) {
		
		// 1. Check for Timing Constraints
		boolean hasTimingConstraints = false;
        
        // Scan active waypoints
        for (int id : routeModel.waypointIds) {
            RouteStop m = MapMarkerStore.getInstance().getMarkerById(id);
            if (m == null) {
                continue;
            }
            StopTiming timing = m.timing;
            if (timing != null && timing.active) {
                hasTimingConstraints = true;
                break;
            }
        }
        
        if (!hasTimingConstraints) {
            updateSafely(isOptimize);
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
                .setNegativeButton(R.string.button_cancel, new OptimizeCancelListener(this))
                .show();
        } else {
            CharSequence[] items = new CharSequence[2];
            items[0] = getResources().getString(R.string.recalc_stops);
            items[1] = getResources().getString(R.string.recalc_stops_restart);

            new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, 0, null)
                .setTitle(R.string.calculate)
                .setPositiveButton(android.R.string.ok, new RecalcConfirmListener(this, isOptimize))
                .setNegativeButton(R.string.button_cancel, new RecalcCancelListener(this))
                .show();
        }
	}

	public void onClickContactEmail(View view) {
		try {
			// Only TextView clicks send mail, using the view's text as the recipient. Any
			// exception while launching is ignored.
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
		// Each press closes the innermost open UI first. The exit path is reached only when none
		// is open.
		if (addLocationMode) {
			hideMapPaneViews();
		} else if (drawerHelper.isOpen()) {
			drawerHelper.close();
		} else if (detailFragment != null && detailFragment.isVisible()) {
            hideDetailFragment();
        } else {
            // The camera position is saved on every press that reaches the exit path, including
            // the first.
            saveCameraPosition();
    		// The app exits only on a second press within 3000 ms. After that the flag is reset by
    		// the delayed runnable.
    		if (backPressedOnce) {
    			dbHelper.close();
                broadcastOverlayDisabled();
    			try {
    				// The navigation service is stopped only if it runs and its intent is known.
    				// Any failure is recorded and does not block exiting.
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
		
		if (requestCode == 12 || requestCode == 11 || requestCode == 2) {
			// nothing to do
		} else if (requestCode == 1) {
			SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(this);
	        // A stored value that is not an integer string makes parseInt throw
	        // NumberFormatException.
	        int unitId = Integer.parseInt(shPrf.getString("preferenceDistanceUnit", "-1"));
			// km or mi
			float tempType = (unitId == -1) ? 0 : ((unitId == 0) ? 1.609344f : 1.0f);
			if (defaultZoom != tempType) {
				defaultZoom = tempType;
				SharedPreferences.Editor e = shPrf.edit();
				e.putFloat("distanceType", defaultZoom);
				e.commit();
				// The circle is redrawn only when the factor changed and a circle with a nonzero
				// radius exists.
				if (accuracyCircle != null && radius != 0) {
					int previousRadius = radius;
					accuracyCircle.remove();
					accuracyCircle = null;
					double tRad = previousRadius;
					// radius stays 0 while the circle is rebuilt and the camera moves, and is
					// restored to the stored value afterwards.
					radius = 0;
					LatLng center = map.getCameraPosition().target;
					// Only the 1.609344 factor scales the stored radius, e.g. 1000 becomes
					// 1609.344 metres for the circle. Factors 1.0 and 0 leave it unchanged.
					if (defaultZoom == 1.609344f) { tRad = tRad * defaultZoom; }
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
					double mapMaxRadius = 156542.984375;
					double x = tRad * 2.0d;
					// Each halving of mapMaxRadius is one zoom step. Stop once the screen width
					// times it no longer exceeds the circle diameter. Example: w=1080 and tRad=500
					// give x=1000. After 17 halvings 1080*1.194 is about 1290, still above 1000.
					// After 18 it is about 645, so steps=19, and subtracting 3 gives zoom 16.
					while (((double)w) * (mapMaxRadius) > x) {
						 mapMaxRadius = mapMaxRadius / 2.0d;
						 steps++;
					}
					steps = steps - 3;
					map.animateCamera(CameraUpdateFactory.zoomTo(steps));
					radius = previousRadius;
					// traverse the markers and make them visible
					Iterator<RouteStop> it = markerRepository.getMarkers().iterator();
					while(it.hasNext()) {
						RouteStop mrk = it.next();
						if (mrk.marker != null) {
							mrk.marker.setVisible(true);
							Marker m = mrk.marker;
							boolean inAccuracy;
							if (accuracyCircle != null && m != null) {
								float[] results = new float[2];
								Location.distanceBetween(m.getPosition().latitude, m.getPosition().longitude,
										accuracyCircle.getCenter().latitude, accuracyCircle.getCenter().longitude, results);
								inAccuracy = results[0] <= accuracyCircle.getRadius();
							} else {
								inAccuracy = false;
							}
					        // Markers inside the circle get bit 1 set and keep their other bits.
					        // Markers outside have all flags cleared, not only bit 1.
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
			boolean centerPinEnabled = shPrf.getBoolean("preferenceLocationsParams", true);
			if (centerPinEnabled) {
				centerPinButton.setVisibility(View.VISIBLE);
			} else {
				centerPinButton.setVisibility(View.GONE);
			}
		} else if (requestCode == 13) {
			// 1001 is the result code that leads to the purchase screen.
			if (resultCode == 1001) { showPurchaseScreen(); }
		} else if (requestCode == 9) {
			// The pending-save flag is cleared before startup resumes.
			hasPendingSave = false;
			continueStartup();
		} else if (requestCode == 20) {
			// nothing to do
		} else if (requestCode == 24) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					RouteSummary dr = ExportState.INSTANCE.importedRoute;
					String fileName = extras.getString("extra_data_file");
					if (dr != null) {
						boolean batch = false;
						// check if we have the distances and polyline
						SparseArray<String> locations = new SparseArray<String>();
						// Batch mode needs at least one polyline and a distance for every
						// polyline. Otherwise the entries are geocoded. With no polylines, an
						// empty set is passed on.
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
							// Every import draws fresh ids, and locations is keyed by those ids so
							// geocoding results map back to indices.
							dr.indices[j] = IdGenerator.INSTANCE.nextId();
							locations.append(dr.indices[j], dr.polylines.get(j));
						}
						if (batch) {
							ProgressDialog progressDialog = ProgressDialog.show(ShowMapActivity.this, 
									App.appContext.getString(R.string.please_wait), "", true);
							AsyncTask.execute(new DialogDismissRunnable(this, progressDialog));
						} else {
							startGeocoding(locations, false, null, null, false);
						}
						
					} else {
						if (fileName != null) {
							// Extensions are compared in lower case. Files that are neither .kml
							// nor .gpx are ignored.
							if (fileName.toLowerCase().endsWith(".kml")) {
								importKml(fileName, null);
							} else if (fileName.toLowerCase().endsWith(".gpx")) {
								importGpx(fileName, null);
							}
						}
					}
				}
			}
		} else if (requestCode == 22) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// If the result carries no extras, the route is still saved and recalculated
					// with its existing start and end. A missing EXTRA_TIME reads as 0, which is
					// the epoch.
					routeModel.startPlace =  (GeoPoint)extras.getParcelable("SEARCHITEMSTART");
					routeModel.endPlace =  (GeoPoint)extras.getParcelable("SEARCHITEMEND");		
					routeModel.updatedAt = new Date(extras.getLong("EXTRA_TIME"));
				}
				PlanStore.saveRoute(this, mapData.id, routeModel);
				updateMarkers();
				recalculateRoute();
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
				recalculateRoute();

				Objects.requireNonNull(routeModel);
				// The recalculation dialog is offered only for this request code.
				showOptimizeDialog(false);
			}
		} else if (requestCode == 15) {
			if (resultCode == 1001) {
				openUpgrade();
			} else if (resultCode == Activity.RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					SearchMode searchMode = (SearchMode)extras.get("SEARCHMODE");
					if (searchMode == SearchMode.ADD_LOCATION_ON_THE_MAP) {
						hideDetailFragment();
						addLocationMode = true;
						
						ImageView centeredPin = (ImageView)findViewById(R.id.map_pane_center_pos);
						centeredPin.setVisibility(View.VISIBLE);
						// 64 plus 20 gives an 84 x 84 pin in pixels. The pin is lifted above the
						// bottom offset by 20.
						FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(64, 64);
						mLayoutParams.gravity = Gravity.CENTER;
						mLayoutParams.bottomMargin = getBottomOffset() + 20;
						mLayoutParams.height = mLayoutParams.height + 20;
						mLayoutParams.width = mLayoutParams.width + 20;
						centeredPin.setLayoutParams(mLayoutParams);
						
						Button confirmLocationButton = (Button)findViewById(R.id.map_pane_button);
						confirmLocationButton.setVisibility(View.VISIBLE);
						confirmLocationButton.setBackgroundColor(getResources().getColor(R.color.amzColorGreen));
						confirmLocationButton.setTextColor(getResources().getColor(R.color.white));
						
						CoordinatorLayout.LayoutParams buttonLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						buttonLayoutParams.bottomMargin = getBottomOffset() + 20;
						confirmLocationButton.setLayoutParams(buttonLayoutParams);
						confirmLocationButton.setOnClickListener(new MapPaneButtonListener(this));
						
						final TextView addressLine = (TextView)findViewById(R.id.map_pane_address_text);
						addressLine.setVisibility(View.VISIBLE);
						// The address state is reset before the camera refresh is posted, so the
						// first refresh starts from index 0.
						uiHandler = new Handler();
						addressPending = false;
						addressIndex = 0;
						uiHandler.post(new CameraRefreshRunnable(this));
						ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
						ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
						updateSelection(p, r);
					} else {
						// Every mode except adding on the map needs the map, so without it the
						// selection is left unchanged.
						if (map == null) { return; }
						if (searchMode == SearchMode.OPEN_PURCHASE) {
							ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
							ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
							updateSelection(p, r);
							showPurchaseScreen();
						} else if (searchMode == SearchMode.ADD_TO_ROUTE) {
							ArrayList<Integer> p = extras.getIntegerArrayList("SEARCH_POIS_ADD");
							ArrayList<Integer> r = extras.getIntegerArrayList("SEARCH_POIS_REM");
							updateSelection(p,r);
							
							// commit() runs asynchronously, so a sheet shown just now is not yet
							// visible. It gets pendingScroll set to the new stop. An already
							// visible sheet instead has pendingScroll cleared to -1 and all groups
							// expanded.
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
							// The tutorial check runs only when at least one POI was added.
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
					int returnedPlanId = planResult.getInt("MAPID");
					// A returned id of -1 means no plan, so nothing is copied.
					if (returnedPlanId != -1) {
						clearAll();
						mapData.name = GeoUtils.currentDateTime();
						// save the new project
						PlanStore.saveProject(this, mapData);
						long destinationPlanId = mapData.id;
						MarkerDatabaseHelper sourceDbHelper = MarkerDatabaseHelper.getInstance(ShowMapActivity.this);				
						List<ItemState> storeGroupDummies = PlanStore.loadGroups(sourceDbHelper, returnedPlanId);
						SQLiteDatabase destinationDb = sourceDbHelper.getWritableDatabase();
						// All copied groups commit together. On an exception it is recorded and
						// rethrown, and endTransaction in finally rolls back because
						// setTransactionSuccessful was never reached.
						destinationDb.beginTransaction();
						try {
							for (ItemState itemGroup : storeGroupDummies) {
								// Passing -1L inserts a new row, and each copied group takes the
								// id returned for that row.
								itemGroup.id = PlanStore.upsertRow("Groups", -1L, destinationDb, PlanStore.groupValues(destinationPlanId, itemGroup));
							}
							destinationDb.setTransactionSuccessful();
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							throw e;
						} finally {
							destinationDb.endTransaction();
						}
						List<ItemState> existingGroups = PlanStore.loadGroups(dbHelper, mapData.id);
						MarkerGroupRegistry gm = MarkerGroupRegistry.INSTANCE;
						// The registry is rebuilt from scratch: the default group first, then the
						// groups loaded for the new project.
						gm.clearGroups();
						gm.addDefaultGroup();
						gm.addGroups(existingGroups);
						Preferences.setCurrentProject(this, mapData.id);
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
					// -1 means no plan was chosen, so project state is reset instead of a plan
					// being loaded.
					if (returnedPlanId != -1) {
						broadcastOverlayDisabled();
						loadPlan(returnedPlanId, false);
					} else {
						resetProjectState();
					}
				}
			}	
		} else if (requestCode == 23) {
			invalidateOptionsMenu();
		} else if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				ArrayList items = extras.getParcelableArrayList("stops");
				// The dialog is shown before the import thread starts and cannot be dismissed by
				// touching outside it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setTitle(getString(R.string.please_wait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				
				Thread t = new Thread(new RouteImportRunnable(this, items));
				t.start();
			}
		} else if (requestCode == 28) {
			// When permission was granted the permission flow continues, otherwise startup goes on
			// without location.
			boolean hasPermission = MapUtils.hasLocationPermission(this);
			if (hasPermission) {
				checkLocationPermission();
			} else {
				continueStartup();
			}
		} else if (requestCode == 29) {
			// Below API 23 this request code does nothing, and navigation is not started.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean permission = Settings.canDrawOverlays(this);
				if (!permission) {
					// the overlay permission was not granted: turn the overlay preference off
					SortedMap<Currency, Locale> currencyLocaleMap = GeoUtils.currencyLocales;
					SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor e = shPrf.edit();
					// Without overlay permission the preference is turned off. Navigation still
					// starts with permission=false.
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
}
