/*
 * Checks that long-pressed stops join the route and that the sheet's optimise button orders them
 * by nearest neighbour through the local server. It also checks that the route is drawn, the
 * summary follows the chosen distance unit, and a counter in default preferences caps free runs at
 * five. Past that, optimise only opens the trial dialog, and the stops are reordered once the user
 * takes the trial. The helpers idle the main looper after each UI step and poll until the
 * asynchronous result sets totalCount.
 */
package com.garraren.maps.batchgeocode;

import com.garraren.maps.batchgeocode.stubserver.LocalServerRule;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.garraren.maps.batchgeocode.stubserver.LocalServer;
import com.google.android.gms.maps.model.LatLng;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.MapMarkerStore;
import app.core.MarkerRecord;
import app.core.RouteOptTrialDialog;

/**
 * Stops put on the map join the route; the route sheet's optimise orders them through the trip
 * server (after five free runs only once the user takes the trial).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest
{
	/**
	 * Runs the local server for each test.
	 */
	@Rule
	public final LocalServerRule server = new LocalServerRule();

	/**
	 * Idling lets the listener's posted work add the stop before the next press, so waypointIds
	 * keeps press order.
	 */
	private void addStop(ShowMapActivity activity, double lat, double lng)
	{
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(lat, lng));
		ShadowLooper.idleMainLooper();
	}

	/** The map screen with the device at the Brandenburger Tor and three stops long-pressed: far, near, middle. */
	private ShowMapActivity mapWithThreeStops()
	{
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.51628);
		here.setLongitude(13.37770);
		here.setAccuracy(5);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Pressed far, near and middle from the device, so nearest-neighbour order is indexes 1,
		// 2, 0.
		addStop(activity, 52.52082, 13.40942);  // Fernsehturm
		addStop(activity, 52.51862, 13.37618);  // Reichstag
		addStop(activity, 52.52022, 13.38686);  // Bahnhof Friedrichstraße
		assertEquals(3, activity.routeModel.waypointIds.size());
		return activity;
	}

	/** Route button → route sheet → optimise. */
	private void optimise(ShowMapActivity activity)
	{
		// Opens the sheet first; the optimise button lives in the sheet's view.
		activity.findViewById(R.id.asm_ll_route).performClick();
		ShadowLooper.idleMainLooper();
		activity.detailFragment.getView().findViewById(R.id.rr_btn_optimize).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void awaitRoute(ShowMapActivity activity) throws InterruptedException
	{
		// Polls up to ten seconds until totalCount is nonzero, idling so the posted result is
		// applied; a timeout falls through to the assertions.
		for (int i = 0; i < 100 && activity.routeModel.totalCount == 0; i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private int optimisations(ShowMapActivity activity)
	{
		// The count of optimisations so far, 0 when none has run.
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt("route_optymization_count", 0);
	}

	@Test
	public void optimiseOrdersStopsByNearestNeighbourAndDrawsTheRoute() throws Exception
	{
		// Kilometres per mile, written before the activity is built so the summary below is shown
		// in miles.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("distanceType", 1.609344f).commit();
		ShowMapActivity activity = mapWithThreeStops();
		int used = optimisations(activity);
		ArrayList<Integer> added = new ArrayList<>(activity.routeModel.waypointIds);
		int far = added.get(0), near = added.get(1), middle = added.get(2);

		optimise(activity);
		awaitRoute(activity);

		assertEquals(Arrays.asList(near, middle, far), new ArrayList<>(activity.routeModel.waypointIds));
		// totals: tor → Reichstag → Friedrichstraße → Fernsehturm → tor, by great circle
		assertTrue(activity.routeModel.totalCount > 4000 && activity.routeModel.totalCount < 6000);
		// Duration is total distance divided by LocalServer.SPEED, within 2.
		assertEquals(activity.routeModel.totalCount / LocalServer.SPEED, activity.routeModel.doneCount, 2);
		MarkerRecord first = MapMarkerStore.getInstance().getMarkerById(near);
		// The first leg, from the device to the nearest stop, is about 278 m, within 15.
		assertEquals(278, first.timing.distance, 15);
		// the drawn line runs from the device through the nearest stop first
		assertTrue(activity.map.polylines.contains(activity.routeLine));
		// Five points: device, three stops, device again.
		assertEquals(5, activity.routeLine.getPoints().size());
		assertEquals(52.51862, activity.routeLine.getPoints().get(1).latitude, 1e-4);
		// Point 3 is the third stop in optimised order, the far one.
		assertEquals(13.40942, activity.routeLine.getPoints().get(3).longitude, 1e-4);
		// One free optimisation was counted.
		assertEquals(used + 1, optimisations(activity));
		// the sheet's summary, in the miles chosen
		String summary = activity.detailFragment.titleText.getText().toString();
		assertTrue(summary, summary.matches("\\d+ mi - .*"));
	}

	@Test
	public void afterFiveFreeRunsOptimiseAsksToUseTheTrial() throws Exception
	{
		ShowMapActivity activity = mapWithThreeStops();
		// Written after the activity is built; a count of 5 puts the next run past the free ones.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("route_optymization_count", 5).commit();
		ArrayList<Integer> added = new ArrayList<>(activity.routeModel.waypointIds);

		optimise(activity);
		RouteOptTrialDialog dialog = null;
		// Scans the attached fragments for the trial dialog; the last match is kept.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
		{
			if (f instanceof RouteOptTrialDialog)
			{
				dialog = (RouteOptTrialDialog) f;
			}
		}
		assertNotNull(dialog);
		assertEquals(15, dialog.trialCount);
		// After 1.5 s of waiting and idling, the order must still be as pressed: nothing is
		// optimised while the dialog is open.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(added, activity.routeModel.waypointIds);

		dialog.negativeButton.performClick();  // "Use trial (15 left)"
		awaitRoute(activity);
		assertEquals(Arrays.asList(added.get(1), added.get(2), added.get(0)), new ArrayList<>(activity.routeModel.waypointIds));
		// Taking the trial raises the counter from 5 to 6.
		assertEquals(6, optimisations(activity));
	}
}
