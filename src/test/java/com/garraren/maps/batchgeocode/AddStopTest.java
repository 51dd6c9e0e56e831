/*
 * Checks that a long-press on ShowMapActivity's map adds one stop. It records the drawn, listed
 * and saved stop counts, fires the map's long-click listener, and expects each count to rise by
 * one. It then runs the same instance through pause to resume and checks that a second long-press
 * is still saved.
 */
package com.garraren.maps.batchgeocode;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.MarkerDatabaseHelper;

/** Adding a stop by long-press on the map: it is drawn, listed in the store and saved. */
@RunWith(RobolectricTestRunner.class)
public class AddStopTest
{
	/**
	 * Counts the Marker rows of the map the activity currently has open, identified by mapData.id.
	 */
	private int savedStops(ShowMapActivity activity)
	{
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase()
				.rawQuery("select count(*) from Marker where p_id=?", new String[]{Long.toString(activity.mapData.id)}))
		{
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void longPressAddsStopAlsoAfterReturningToTheScreen()
	{
		ActivityController<ShowMapActivity> controller = Robolectric.buildActivity(ShowMapActivity.class).setup();
		ShowMapActivity activity = controller.get();
		// Work posted to the main looper during setup runs here, so the baseline counts taken next
		// are settled.
		ShadowLooper.idleMainLooper();
		int drawn = activity.map.markers.size();
		int listed = activity.markerRepository.getMarkers().size();
		int saved = savedStops(activity);

		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		// The stop counts are read only after the posted work of the long-press has run.
		ShadowLooper.idleMainLooper();
		assertEquals(drawn + 1, activity.map.markers.size());
		assertEquals(listed + 1, activity.markerRepository.getMarkers().size());
		assertEquals(saved + 1, savedStops(activity));

		// another screen came to the front and went away again
		controller.pause().stop().restart().start().resume();
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5186, 13.3762));
		ShadowLooper.idleMainLooper();
		// After the return to the screen, only the saved count is checked, at two above the
		// baseline.
		assertEquals(saved + 2, savedStops(activity));
	}
}
