package com.garraren.maps.batchgeocode;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.calnetro.simpleKML.Serializer;
import com.calnetro.simpleKML.model.Coordinate;
import com.calnetro.simpleKML.model.Kml;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;
import com.garraren.maps.batchgeocode.export.XFigure;
import com.garraren.maps.batchgeocode.export.XGroup;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import app.core.GroupAdapter;
import app.core.PlanStore;
import app.core.KmlImporter;
import app.core.ItemState;
import app.core.IconFactory;
import app.core.TouchHelper;
import app.core.RouteImportRunnable;
import app.core.RouteImportHelper;
import app.core.HostActivityRef;
import app.core.KmlConverter;
import app.core.PlacemarkRecord;
import app.core.IdGenerator;
import app.core.FigureRecord;
import app.core.IconGridAdapter;
import app.core.MarkerGroupRegistry;
import app.core.ShowMapListener;
import app.core.SpinnerIconAdapter;
import app.core.PackageVerifier;
import app.core.ProjectInfo;
import app.core.BaseActivity;
import app.core.RouteStop;
import app.core.RouteViewFragment;
import app.core.Preferences;
import app.core.RouteRepository;
import app.core.DirectionsPresenter;
import app.core.SnapshotState;
import app.core.RouteModel;
import app.core.ShowcaseHelper;
import app.core.MarkerDatabaseHelper;
import app.core.RouteCalculator;

public class ShowMapActivity extends BaseActivity
		implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener,
		AdapterView.OnItemSelectedListener,
		AddressListFragment.OnAddressActionListener,
		GoogleMap.OnMarkerDragListener,
		GoogleMap.OnMapLongClickListener,
		MapFragmentEx.DrawingStopCallback,
		GoogleMap.OnMapClickListener, 
		OnMapReadyCallback,
		DirectionsPresenter.DirectionsCallback, HostActivityRef, RouteCalculator.RouteCalculatorHost {

	public static final LatLng defaultLatLng;
	public static int geocodeLimit;
	public static final String ASSET_VERSION_KEY;
	public ProgressDialog progressDialog;
	public GoogleMap map;
	public String currentFileName;
	public String figureTitle;
	public String figureDescription;
	public IconFactory labelBitmapFactory;
	public int pendingCount;
	public IconFactory endIcon;
	public int pendingCount2;
	public Marker selectedMarker;
	public BottomAppBar bottomAppBar;
	public ImageView iconView;
	public RadioGroup mapTypeGroup;
	public boolean dialogShowing;
	public BillingClientLifecycle billingLifecycle;
	public Circle accuracyCircle = null;
	public ProjectInfo mapData = new ProjectInfo();
	public RouteModel routeModel = new RouteModel();
	public Object lock = new Object();
	public RouteRepository markerRepository;
	public MarkerDatabaseHelper dbHelper;
	public int activeMarkerIndex;
	public int mapType;
	public String mapTitle;
	public EditText nameInput;
	public boolean addressPending;
	public Uri dataUri;
	public MapHandler mapHandler;
	public EditText addressInput;
	public EditText addressInput2;
	public EditText descriptionEditText;
	public GridView gridView;
	public IconGridAdapter iconGridAdapter;
	public RouteViewFragment detailFragment;
	public ArrayList<Polyline> polylines;

	public class ItemMoveCallback extends TouchHelper.ItemCallback {
		public ItemMoveCallback() {}
	}

	/**
	 * Replaces the current content with the imported map (groups, markers and figures).
	 * @param map
	 */
	public final void importMap(final com.garraren.maps.batchgeocode.export.Map map)
	{
		try
		{
			// The current content is cleared before the limit check, so a refused or failing
			// import still leaves an empty map.
			clearAll();
			resetProjectState();
			boolean launch = false;
			int count = map.list.size() + map.list_figure.size();
			// When routing is unavailable, a map with more points plus figures than geocodeLimit
			// opens the settings fragment. The import then goes ahead only if
			// Preferences.checkLimit allows it. For example, with a limit of 50, 40 points and 15
			// figures give 55 and trigger the check.
			if (canUseRouting() == false && count > ShowMapActivity.geocodeLimit)
			{
				showSettingsFragment();
				launch = true;
			}
			if (!launch || Preferences.checkLimit(this))
			{
				// Groups are imported before points so that imported points can find their groups.
				// Figures come last.
				importGroups(map);
				addPoints(map);

				addFiguresFromMap(map);
				mapTitle = map.title;
				invalidateOptionsMenu();

				Toast.makeText(this, "Successfully imported map '"+map.title+"'", Toast.LENGTH_SHORT).show();

				invalidateOptionsMenu();
				if (markerRepository.getMarkerCount() > 0)
					updateRouteLayout();
			}
		} catch (Exception ex)
		{
			showErrorDialog("Can't open file. \n Error: " + ex.getMessage());
		}

	}

	/**
	 * A gid of -1 creates a new group when OK is pressed. Any other value edits the group at that
	 * position in the registry.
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
					showSettingsFragment();
					return;
				}

				ItemState grp;
				if (gid1 == -1) {
					grp =new ItemState(MarkerGroupRegistry.INSTANCE.nextId.incrementAndGet());
				} else
					grp = MarkerGroupRegistry.INSTANCE.getGroupAt(gid1);

				grp.name = (nameEdit.getText().toString());
				grp.description = descEdit.getText().toString();
				grp.iconIndex = spinnerIcons.getSelectedItemPosition();
				// Only a new group is added to the registry. An existing one is changed in place.
				if (gid1 == -1)	// for existing group key already exists in map
					MarkerGroupRegistry.INSTANCE.groups.put(grp.groupId, grp);

				ContentValues values = PlanStore.groupValues(mapData.projectId, grp);
				// saveRow returns the row id, which is kept on the group so later saves and
				// deletes address the same row.
				grp.rowId = PlanStore.saveRow("Groups", grp.rowId, ShowMapActivity.this, values);
				listAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}			        	
		});
		// Group 0 and new groups get no delete button.
		if (gid != -1 && gid != 0) {
			final int gid2 = gid;
			builder.setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (!canUseRouting()) {
						// show appropriate fragment
						showSettingsFragment();
						return;
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(ShowMapActivity.this);

					builder.setMessage("Do you really want to delete this group of markers?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// User clicked OK button
									ItemState grp = MarkerGroupRegistry.INSTANCE.getGroupAt(gid2);
									int groupId = grp.groupId;
									// collect markers belonging to the group
									ArrayList<Integer> markerIds = new ArrayList<>();
									for (Map.Entry<Integer, RouteStop> entry : markerRepository.markersById.entrySet()) {
										RouteStop pm = entry.getValue();
										if (pm.groupId == groupId)
											markerIds.add(Integer.valueOf(pm.id));
									}
									AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);
									for (Integer markerId : markerIds) {
										Marker marker = markerRepository.getMarkerById(markerId).marker;
										if (marker != null)
											marker.remove();
										markerRepository.deleteMarker(ShowMapActivity.this, mapData.projectId, markerId);
									}
									// The list and route are refreshed after the markers are gone.
									// Only then is the group itself removed from the registry and
									// the database.
									list.refreshList();
									refreshMarkers();
									refreshRouteState();
									MarkerGroupRegistry.INSTANCE.groups.remove(Integer.valueOf(grp.groupId));
									PlanStore.deleteRow("Groups", grp.rowId, ShowMapActivity.this);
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

			spinnerIcons.setSelection(grp.iconIndex);

		}
		builder.create().show();

	}

	public final void addFiguresFromMap(final com.garraren.maps.batchgeocode.export.Map map)
	{
		AddressListFragment list = (AddressListFragment) getFragmentManager().findFragmentById(R.id.list_pane);

		// Each figure is drawn on the map and saved to the project with row id -1.
		for (int i = 0; i < map.list_figure.size(); i++)
		{
			XFigure pxp = map.list_figure.get(i);
			FigureRecord fm = new FigureRecord(pxp.poiId, 1, pxp.col, pxp.title, pxp.desc, pxp.short_info);
			fm.rowId = -1L;

			fm.setPosition(pxp.pos);

			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.addAll(fm.coordinates);
			polylineOptions.color(fm.color);
			fm.polyline = (this.map.addPolyline(polylineOptions));
			markerRepository.saveFigure(this, mapData.projectId, fm);

			// Raises the id counter to at least this imported id.
			ensureCounterAtLeast(fm.id);

		}
		if (list != null)
			list.refreshList();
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

	public final void handleGeoUri(Uri uri)
	{
		// Does nothing once the limit is reached.
		if (checkLimitReached()) return;

		Map<String, String> params = null;
		try {
			params = parseUriParams(new URI(uri.toString()));
			for (Map.Entry<String,String> entry : params.entrySet()) {
			}
			// lat and lon are required. A missing one makes parseDouble throw, and the catch below
			// drops the whole URI silently.
			double lat = Double.parseDouble(params.get("lat"));
			double lon = Double.parseDouble(params.get("lon"));
			// Zoom defaults to 15 when the URI has no "z" parameter.
			int zoom = 15;
			if (params.containsKey("z"))
				zoom = Integer.parseInt(params.get("z"));

			// Move the map so that it is centered on the given point.
			LatLng locationPoint =  new LatLng(lat, lon);
			addLocation( "geo", locationPoint);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, zoom));

		} catch (Exception e) {
		}

	}

	public final void showRouteTutorial() {
		try {
			Drawable icon = getResources().getDrawable(R.drawable.ic_action_directions_amz, null);
			SnapshotState state = createTooltip(R.id.bottombar_2, getResources().getString(R.string.route_stops_tutorial_1), getResources().getString(R.string.route_stops_tutorial_2));
			// A missing icon throws, which the outer catch swallows, so the tutorial is simply not
			// shown.
			if (icon == null)
				throw new IllegalArgumentException("Cannot use null drawable");
			state.icon = icon;
			// A Drawable draws nothing until its bounds are set, so they are set to its intrinsic
			// size.
			icon.setBounds(new Rect(0, 0, state.icon.getIntrinsicWidth(), state.icon.getIntrinsicHeight()));

			ShowcaseHelper.show(this, state, new ShowcaseHelper.Listener() {

				@Override
				public void onShown(ShowcaseHelper helper) {
					helper.setDismissible(true);
					helper.setDismissible(true);
					if (detailFragment != null && detailFragment.isVisible())
						hideDetailFragment();
					else
						showBottomSheet(false);


				}
			});

		} catch (Exception ex) {
		}
	}

	/**
	 * A non-null parameter (a file path) takes precedence over the raw content bytes.
	 */
	public final void processImportFile(String parameter, byte[] content) {
		try {
			// The indeterminate dialog can be cancelled with back but not by touching outside it.
			progressDialog = ProgressDialog.show(this,  null,
					"Processing file ...", true,
					true, null);
			progressDialog.setCanceledOnTouchOutside(false);

			KmlImporter importer = new KmlImporter();
			importer.context = this;
			if (parameter != null)
				importer.new ParseTask(parameter).execute();
			else {
				importer.new ParseTask(content).execute();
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

	public final void importGroups(final com.garraren.maps.batchgeocode.export.Map map)
	{
		ArrayList<ItemState> adding = new ArrayList<>();
		for (int i = 0; i < map.list_group.size(); i++)
		{
			final XGroup g = map.list_group.get(i);

			// The group's gid is read as a hue. Entries with a negative value are skipped.
			float nu = g.gid;
			String name = g.name;

			if (nu >= 0)
			{
				ItemState gx = MarkerGroupRegistry.INSTANCE.findGroupForHueOrNull(nu);
				if (gx == null)
				{
					final int gid = MarkerGroupRegistry.INSTANCE.nextId.incrementAndGet();
					int grpicon = MarkerGroupRegistry.INSTANCE.indexOfHue(nu);
					// New groups are collected and registered together after the loop.
					adding.add(new ItemState(gid, name, "", grpicon, "", 0));
				}
				else
				{
					try {
						// keep the existing name if the imported one is the default "Group <index>"
						boolean defaultName = false;
						for (int k = 0; k < 10; k++) {
							if (name.equals("Group " + i)) {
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

		// "-" is shown when no marker matches. A name is preferred over an address, and if several
		// markers share the id, the last one wins.
		String roadSnapOptions = "-";
		for (RouteStop pm : markerRepository.getMarkers())
			if (pm.id==markerId) {
				if (pm.getName()!=null && pm.getName().length()>0)
					roadSnapOptions = pm.getName();
				else if (pm.getAddress()!=null && pm.getAddress().length() > 0)
					roadSnapOptions = pm.getAddress();
			}
		String msg = String.format("%s %s", getString(R.string.route_error_details_1), roadSnapOptions);
		((TextView)dialog.findViewById(R.id.noroute_header1)).setText(msg);
	}

	public final void readKmlFile(String fileName, InputStream content) {
		KmlConverter converter = new KmlConverter();

		try {
			Kml kml;
			// A file path takes precedence over the stream.
			if (fileName != null)
				kml = new Serializer().read(new File(fileName));
			else
				kml = new Serializer().read(content);

			if (kml!=null)
				converter.collectFeatures(kml.getFeature());
			AddressListFragment list = (AddressListFragment)getFragmentManager().findFragmentById(R.id.list_pane);
			if (fileName != null)
				PackageVerifier.verify(fileName);
			boolean exceedsLimit = false;

			for (PlacemarkRecord placemark : converter.placemarks) {
				// Without routing, import stops at the first placemark once the total count
				// reaches geocodeLimit. Everything read before that point is kept.
				if (!canUseRouting() && markerRepository.getTotalCount() >= geocodeLimit) {
					exceedsLimit = true;
					break;
				}
				// Type 1 placemarks become markers at their first coordinate. Type 2 placemarks
				// become polyline figures.
				if (placemark.type == 1) {
					int pi = IdGenerator.INSTANCE.nextId();
					String name = placemark.name;
					String description = placemark.description;
					float hue = converter.parseHue(placemark.style);
					double lat = placemark.coordinates.get(0).getLatitude();
					double lon = placemark.coordinates.get(0).getLatitude();
					lat = placemark.coordinates.get(0).getLatitude();
					lon = placemark.coordinates.get(0).getLongitude();
					ItemState grp;

					// The group is chosen from the hue of the placemark's style.
					grp = MarkerGroupRegistry.INSTANCE.findGroupForHue(hue);

					RouteStop pm = new RouteStop(pi, name, description, grp.groupId, "");
					pm.rowId = -1L;
					pm.setLocation(lat, lon);
					markerRepository.saveMarker(this, mapData.projectId, pm);

					selectMarker(pm);
					updateMarkerOnMap(pm.id);

					ensureCounterAtLeast(pm.id);


				} else if (placemark.type == 2) {

					int pi = IdGenerator.INSTANCE.nextId();
					String name = placemark.name;
					String description = placemark.description;
					float hue = converter.parseHue(placemark.style);
					// The hue gets full saturation and value. For example, hue 120 gives
					// 0xFF00FF00, pure green.
					float[] hsv = new float[]{0, 1, 1};
					hsv[0] = hue;
					int color = Color.HSVToColor(hsv);
					FigureRecord fm = new FigureRecord(pi, 1, color, name, description, "");
					ArrayList<LatLng> points = new ArrayList<>(0);
					// set points
					for (Coordinate c : placemark.coordinates)
						points.add(new LatLng(c.getLatitude(), c.getLongitude()));
					fm.coordinates = points;
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.color(color);
					polylineOptions.addAll(fm.coordinates);

					fm.polyline = map.addPolyline(polylineOptions);
					markerRepository.saveFigure(this, mapData.projectId, fm);

				}
			}
			list.refreshList();

			invalidateOptionsMenu();

			if (markerRepository.getMarkerCount() > 0)
				updateRouteLayout();
			// The limit message is shown only after the markers read so far are listed and the
			// route is updated.
			if (exceedsLimit) {
				checkLimitReached();
			}
		}
		catch (Exception ex) {
			Toast.makeText(getBaseContext(), "Failed to read file ", Toast.LENGTH_LONG).show();
		}
	}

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
							// A missing file shows a toast and no chooser.
							if (file.exists()) {
								// The authority must match the FileProvider declared for the app,
								// or getUriForFile throws and the error dialog is shown.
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

	public final void handleDynamicLink(final Uri mUri) {
		Task<PendingDynamicLinkData> linkTask;
		// An explicit Uri is resolved if given. Otherwise the link is read from the launching
		// intent.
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
						synchronized(this) {
							// dataUri takes the deep link when one is present. It is set to null
							// when the data holds no link, and left unchanged when there is no
							// data at all.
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
							// The helper's dialog is reused if it already has one. Otherwise a new
							// indeterminate one is created.
							if (progress == null)
								importHelper.progressDialog = ProgressDialog.show(ShowMapActivity.this,
										App.context.getString(R.string.please_wait), "", true);
							else
								progress.show();
							// The import runs on its own thread, and the listener receives the
							// result.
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

}
