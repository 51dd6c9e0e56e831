/*
 * Drives the map screen under Robolectric to check the route sheet, its calculate and optimise
 * paths, the directions allowance, stop editing and stop-by-stop navigation, against the local
 * HTTP server the rule provides. Each test builds a fresh map activity with a fixed GPS fix and
 * three long-pressed stops. It then works the UI through helpers that click, idle the main looper
 * so posted work runs, and poll until the asynchronous route result lands. Results are read from
 * the activity's route model and polyline, the marker store, the marker database, and the
 * notification and intents the navigation service posts. The sheet must be open before its menu or
 * rows are used.
 */
package com.garraren.maps.batchgeocode;

import com.garraren.maps.batchgeocode.stubserver.LocalServerRule;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;
import com.garraren.maps.batchgeocode.navbubble.NavigationService;
import com.garraren.maps.batchgeocode.navbubble.ReplyReceiver;
import com.garraren.maps.batchgeocode.stubserver.LocalServer;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.GeoPoint;
import app.core.HttpRequest;
import app.core.MapMarkerStore;
import app.core.MarkerDatabaseHelper;
import app.core.MarkerRecord;

/**
 * The route sheet and navigation: calculating in the given order, the optimiser's fallback, start
 * and end points, directions for a free user, the stop edit sheet, stop-by-stop navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	/**
	 * Runs the local server for each test; the optimiser-fallback test also reads its url to
	 * forward requests to it.
	 */
	@Rule
	public final LocalServerRule server = new LocalServerRule();

	/** The map screen with the device at the Brandenburger Tor and three stops long-pressed: far, near, middle. */
	private ShowMapActivity mapWithThreeStops()
	{
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The permission and the last known GPS fix are set before any stop is pressed; the
		// calculate test measures the first leg from exactly these coordinates.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.51628);
		here.setLongitude(13.37770);
		here.setAccuracy(5);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Stops go in as far, near and middle as seen from the device, so index 0 is the far stop.
		// Both optimising paths are expected to reorder them to indexes 1, 2, 0.
		for (LatLng at : new LatLng[]{new LatLng(52.52082, 13.40942), new LatLng(52.51862, 13.37618), new LatLng(52.52022, 13.38686)})
		{
			activity.map.onMapLongClickListener.onMapLongClick(at);
			// Idling after each press lets the listener's posted work add the stop before the next
			// press, which keeps waypointIds in press order.
			ShadowLooper.idleMainLooper();
		}
		assertEquals(3, activity.routeModel.waypointIds.size());
		return activity;
	}

	/**
	 * performClick runs the listener synchronously, and idling then runs what it posted, such as
	 * the fragment transaction that shows the sheet.
	 */
	private void click(View view)
	{
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Route button → route sheet. */
	private void openSheet(ShowMapActivity activity)
	{
		// The route button toggles the sheet (see routeSheetShowsAgainAfterItWasHidden), so
		// calling this while the sheet is already open hides it and fails the assertion.
		click(activity.findViewById(R.id.asm_ll_route));
		assertTrue(activity.detailFragment.isVisible());
	}

	/** The sheet's "more" button → its popup menu → the item. */
	private void sheetMenu(ShowMapActivity activity, int item)
	{
		click(activity.detailFragment.getView().findViewById(R.id.rr_header_more));
		// Robolectric shows no real popup window to tap, so the chosen item is dispatched straight
		// to the listener of the last popup the shadow recorded.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		ShadowLooper.idleMainLooper();
	}

	/** The expanded row of the route's first stop in the open sheet. */
	private View firstRow(ShowMapActivity activity)
	{
		// Expanding group 0 and then measuring and laying out the list at 1000 by 3000 makes its
		// child views exist. The list view itself is returned, so findViewById on it finds the
		// first matching id, which is in the first stop's row.
		activity.detailFragment.listView.expandGroup(0);
		ShadowLooper.idleMainLooper();
		activity.detailFragment.listView.measure(0, 0);
		activity.detailFragment.listView.layout(0, 0, 1000, 3000);
		return activity.detailFragment.listView;
	}

	private void awaitRoute(ShowMapActivity activity) throws InterruptedException
	{
		// Polls up to 100 times at 100 ms, about ten seconds, until totalCount is nonzero, idling
		// each pass so a result posted back to the main looper is applied. On timeout it returns
		// quietly and the caller's assertions fail.
		for (int i = 0; i < 100 && activity.routeModel.totalCount == 0; i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Distance in metres; Location.distanceBetween writes it into the first slot of the array.
	 */
	private static float meters(double lat1, double lng1, double lat2, double lng2)
	{
		float[] d = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, d);
		return d[0];
	}

	@Test
	public void calculateKeepsTheGivenOrderWithTheServersLegs() throws Exception
	{
		ShowMapActivity activity = mapWithThreeStops();
		// A copy is taken because waypointIds is the live list the route calculation may reorder.
		ArrayList<Integer> added = new ArrayList<>(activity.routeModel.waypointIds);
		openSheet(activity);
		sheetMenu(activity, R.id.item_route_header_calculate);
		awaitRoute(activity);

		assertEquals(added, activity.routeModel.waypointIds);
		// tor → Fernsehturm → Reichstag → Friedrichstraße → tor
		float first = meters(52.51628, 13.37770, 52.52082, 13.40942);
		// Expected total is the closed loop: device, each stop in pressed order, then back to the
		// device.
		float total = first + meters(52.52082, 13.40942, 52.51862, 13.37618) + meters(52.51862, 13.37618, 52.52022, 13.38686)
				+ meters(52.52022, 13.38686, 52.51628, 13.37770);
		// Allows 1% either way. The duration check below assumes the server's times are distance
		// divided by LocalServer.SPEED, with two units of slack plus 1%.
		assertEquals(total, activity.routeModel.totalCount, total / 100);
		assertEquals(total / LocalServer.SPEED, activity.routeModel.doneCount, 2 + total / LocalServer.SPEED / 100);
		assertEquals(first, MapMarkerStore.getInstance().getMarkerById(added.get(0)).timing.distance, first / 100);
		// Point 0 of the drawn line is the device, so point 1 being the far stop proves the line
		// follows the unchanged order.
		assertEquals(52.52082, activity.routeLine.getPoints().get(1).latitude, 1e-4);
	}

	@Test
	public void refusedOptimiserFallsBackToTheTrip() throws Exception
	{
		// A server in front of the stand-in that refuses the optimiser's POST and passes the rest on.
		final AtomicInteger refused = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back for the base url below.
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/", ex -> {
			// Each POST is counted and answered 503 with no body (length -1). The test expects
			// exactly one, so the app tries the optimiser once before falling back.
			if ("POST".equals(ex.getRequestMethod()))
			{
				refused.incrementAndGet();
				ex.sendResponseHeaders(503, -1);
				ex.close();
				return;
			}
			// Other requests are forwarded with the same path and query. For statuses of 400 and
			// up the body comes from the error stream, since getInputStream throws on those.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url + ex.getRequestURI()).openConnection();
			byte[] body;
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
			{
				body = in.readAllBytes();
			}
			ex.sendResponseHeaders(c.getResponseCode(), body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		});
		front.start();
		// Points the app's HttpRequest at the front server, so every request passes through the
		// handler above.
		System.setProperty(HttpRequest.BASE_URL_OVERRIDE, "http://127.0.0.1:" + front.getAddress().getPort());
		try
		{
			ShowMapActivity activity = mapWithThreeStops();
			ArrayList<Integer> added = new ArrayList<>(activity.routeModel.waypointIds);
			MarkerRecord far = MapMarkerStore.getInstance().getMarkerById(added.get(0));
			far.timing.timeWindowStart = 1;  // a time window sends the route to the optimiser
			openSheet(activity);
			click(activity.detailFragment.getView().findViewById(R.id.rr_btn_optimize));
			awaitRoute(activity);
			assertEquals(1, refused.get());
			// The fallback trip gives the same order as nearest-neighbour from the device: near,
			// middle, far.
			assertEquals(Arrays.asList(added.get(1), added.get(2), added.get(0)), new ArrayList<>(activity.routeModel.waypointIds));
			assertTrue(activity.map.polylines.contains(activity.routeLine));
		}
		finally
		{
			// Stopping with delay 0 frees the port at once, even when an assertion failed.
			front.stop(0);
		}
	}

	@Test
	public void startAndEndPointsAreUsedByTheNextCalculation() throws Exception
	{
		ShowMapActivity activity = mapWithThreeStops();
		openSheet(activity);
		// The set button starts a picker for a result. The test answers it directly with RESULT_OK
		// and the start, end and time extras the app reads.
		click(activity.detailFragment.getView().findViewById(R.id.rvh_btn_set));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent()
				.putExtra("SEARCHITEMSTART", new GeoPoint("Alexanderplatz", "Alexanderplatz", new double[]{52.52190, 13.41321}))
				.putExtra("SEARCHITEMEND", new GeoPoint("Potsdamer Platz", "Potsdamer Platz", new double[]{52.50965, 13.37596}))
				.putExtra("EXTRA_TIME", System.currentTimeMillis());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
		// receiveResult calls onActivityResult; idling applies any work it posted before the next
		// calculation.
		ShadowLooper.idleMainLooper();

		sheetMenu(activity, R.id.item_route_header_calculate);
		awaitRoute(activity);
		List<LatLng> line = activity.routeLine.getPoints();
		// The line's first and last points are the chosen start and end, not the device position
		// used by default.
		assertEquals(52.52190, line.get(0).latitude, 1e-4);
		assertEquals(13.41321, line.get(0).longitude, 1e-4);
		assertEquals(52.50965, line.get(line.size() - 1).latitude, 1e-4);
		assertEquals(13.37596, line.get(line.size() - 1).longitude, 1e-4);
	}

	@Test
	public void directionsForAFreeUserWithinTheAllowanceThenTheDialog() throws Exception
	{
		ShowMapActivity activity = mapWithThreeStops();
		// Counted first so that exactly one new polyline can be expected from the directions
		// request.
		int lines = activity.map.polylines.size();

		shadowOf(activity).clickMenuItem(R.id.menu_item_navigation_list);
		AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.directions), shadowOf(setup).getTitle().toString());
		setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The request runs off the main thread; polls up to ten seconds for the extra line.
		for (int i = 0; i < 100 && activity.map.polylines.size() == lines; i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(lines + 1, activity.map.polylines.size());

		shadowOf(activity).clickMenuItem(R.id.menu_item_navigation_list);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.directions), shadowOf(second).getTitle().toString());
		// The second request is declined, so only one set of directions has been drawn when the
		// third request is refused.
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// the third request is past the allowance
		shadowOf(activity).clickMenuItem(R.id.menu_item_navigation_list);
		AlertDialog notFound = ShadowAlertDialog.getLatestAlertDialog();
		// A refusal is recognised by its positive button text instead of the directions title.
		assertEquals(activity.getString(R.string.ok_i_understand), notFound.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void stopEditSheetSavesServiceTimeAndTimeWindow()
	{
		ShowMapActivity activity = mapWithThreeStops();
		int stop = activity.routeModel.waypointIds.get(0);
		openSheet(activity);
		// The edit button in the first stop's row opens BottomFragmentStopEdit under the tag
		// "tag_bsf1".
		click(firstRow(activity).findViewById(R.id.rr_btn_edit));
		BottomFragmentStopEdit sheet = (BottomFragmentStopEdit) activity.getSupportFragmentManager().findFragmentByTag("tag_bsf1");
		sheet.serviceTime.setText("7");
		// Each window end opens a dialog with a time picker; date_time_set confirms it. The window
		// runs from 9:30 to 11:00.
		click(sheet.tw_start);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker time = picker.findViewById(R.id.starttime_time_picker);
		time.setHour(9);
		time.setMinute(30);
		click(picker.findViewById(R.id.date_time_set));
		click(sheet.tw_end);
		picker = ShadowAlertDialog.getLatestAlertDialog();
		time = picker.findViewById(R.id.starttime_time_picker);
		time.setHour(11);
		time.setMinute(0);
		click(picker.findViewById(R.id.date_time_set));
		click(sheet.btnPositive);

		// Several rows can match this map and stop; ordering by _id descending makes moveToFirst
		// read the newest.
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
				"select service_time_min, time_window_start, time_window_end from Marker where p_id=? and poi_id=? order by _id desc",
				new String[]{Long.toString(activity.mapData.id), Integer.toString(stop)}))
		{
			assertTrue(c.moveToFirst());
			assertEquals(7, c.getInt(0));
			// 11:00 minus 9:30 is 90 minutes, so a difference of 5400 shows the window columns are
			// stored in seconds; a tolerance of 2 is allowed.
			assertEquals(90 * 60, c.getLong(2) - c.getLong(1), 2);
		}
		// Saving a time window also locks the stop's timing in the in-memory store.
		assertTrue(MapMarkerStore.getInstance().getMarkerById(stop).timing.isLocked());
	}

	/** Turns the navigation notification's content into views. */
	private static View shown(Context context, Notification n)
	{
		// The notification's RemoteViews are inflated under a FrameLayout parent so their text can
		// be read back.
		return n.contentView.apply(context, new FrameLayout(context));
	}

	private static Notification notification(Context context)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 1.
		return shadowOf(nm).getNotification(1);
	}

	/** A stop's Navigate button (notification, no overlay) runs the navigation service as the system would. */
	private NavigationService navigateToFirstStop(ShowMapActivity activity)
	{
		// Both preferences are written with commit() so they are stored before the click reads
		// them. With the overlay off, navigation goes through the notification.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean("preferenceNavOverlayParams", false).putString("preferenceNaviagationApp", "2").commit();
		openSheet(activity);
		click(firstRow(activity).findViewById(R.id.rr_btn_nav));
		// Robolectric records started services without running them. The service is therefore
		// built and started by hand with the captured intent and startId 1.
		Intent start = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(NavigationService.class.getName(), start.getComponent().getClassName());
		NavigationService service = Robolectric.buildService(NavigationService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		ShadowLooper.idleMainLooper();
		return service;
	}

	@Test
	public void navigatingPostsTheStopsNotificationAndTheNavigationIntent()
	{
		ShowMapActivity activity = mapWithThreeStops();
		MarkerRecord far = MapMarkerStore.getInstance().getMarkerById(activity.routeModel.waypointIds.get(0));
		navigateToFirstStop(activity);

		Context app = RuntimeEnvironment.getApplication();
		View card = shown(app, notification(app));
		assertEquals(far.getTitle(), ((TextView) card.findViewById(R.id.rvbubble_title)).getText().toString());
		// The number is the stop's position in the route, 1 for the first stop.
		assertEquals("1", ((TextView) card.findViewById(R.id.rvbubble_number)).getText().toString());
		// A phone refuses a PendingIntent without a mutability flag from an app targeting 31+ (Robolectric doesn't)
		PendingIntent done = PendingIntent.getBroadcast(app, 556677, new Intent(app, ReplyReceiver.class), PendingIntent.FLAG_NO_CREATE);
		assertTrue(app.getApplicationInfo().targetSdkVersion < 31
				|| (shadowOf(done).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
		Intent go = null;
		// Drains every started activity and keeps the last ACTION_VIEW among them.
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; )
		{
			go = Intent.ACTION_VIEW.equals(i.getAction()) ? i : go;
		}
		assertNotNull(go);
		// The geo URI starts with the far stop's coordinates, the first stop in route order.
		assertTrue(go.getDataString(), go.getDataString().startsWith("geo:52.52082,13.40942"));
	}

	@Test
	public void doneShowsTheNextStopThenFinish() throws Exception
	{
		ShowMapActivity activity = mapWithThreeStops();
		ArrayList<Integer> stops = new ArrayList<>(activity.routeModel.waypointIds);
		// Done rows are counted before and after, so rows already marked done do not affect the
		// check.
		int doneBefore = doneStops(activity);
		navigateToFirstStop(activity);
		Context app = RuntimeEnvironment.getApplication();

		// Three Done sends: after the first two the notification shows route stops 2 and 3, and
		// after the third its title and button both read finish.
		for (int i = 1; i <= 3; i++)
		{
			// the notification's Done button
			PendingIntent.getBroadcast(app, 556677, new Intent(app, ReplyReceiver.class), PendingIntent.FLAG_NO_CREATE).send();
			ShadowLooper.idleMainLooper();
			TextView title = shown(app, notification(app)).findViewById(R.id.rvbubble_title);
			if (i < 3)
			{
				assertEquals(MapMarkerStore.getInstance().getMarkerById(stops.get(i)).getTitle(), title.getText().toString());
			}
			else
			{
				assertEquals(app.getString(R.string.finish), title.getText().toString());
				Button done = shown(app, notification(app)).findViewById(R.id.rvbubble_btn_nav_done);
				assertEquals(app.getString(R.string.finish), done.getText().toString());
			}
		}
		// Each Done marks one more of this map's Marker rows as route_isDone.
		assertEquals(doneBefore + 3, doneStops(activity));
	}

	private static int doneStops(ShowMapActivity activity)
	{
		// Counts this map's rows that are marked done.
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(
				"select count(*) from Marker where p_id=? and route_isDone=1", new String[]{Long.toString(activity.mapData.id)}))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void routeSheetShowsAgainAfterItWasHidden()
	{
		ShowMapActivity activity = mapWithThreeStops();
		openSheet(activity);
		// A second press of the route button hides the open sheet.
		click(activity.findViewById(R.id.asm_ll_route));
		assertFalse(activity.detailFragment.isVisible());
		openSheet(activity);
		// The sheet's hide item hides it too. In both cases the route button must show it again.
		sheetMenu(activity, R.id.item_route_header_hide);
		assertFalse(activity.detailFragment.isVisible());
		openSheet(activity);
	}

	@Test
	public void addMorePointsTogglesStopsUntilPlanningIsStopped()
	{
		ShowMapActivity activity = mapWithThreeStops();
		ArrayList<Integer> stops = new ArrayList<>(activity.routeModel.waypointIds);
		openSheet(activity);
		sheetMenu(activity, R.id.item_route_header_add_more_points);
		// Add-more-points shows the stop-drawing button while planning is on.
		View stopPlanning = activity.mapFragment.stopDrawingButton;
		assertEquals(View.VISIBLE, stopPlanning.getVisibility());
		// While planning, tapping a stop already on the route does not select it.
		activity.map.onMarkerClickListener.onMarkerClick(MapMarkerStore.getInstance().getMarkerById(stops.get(0)).marker);
		assertFalse(activity.isInSelection(stops.get(0)));

		// Stopping planning restores normal taps, which select the stop.
		click(stopPlanning);
		activity.map.onMarkerClickListener.onMarkerClick(MapMarkerStore.getInstance().getMarkerById(stops.get(1)).marker);
		assertTrue(activity.isInSelection(stops.get(1)));
	}
}
