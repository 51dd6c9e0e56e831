/*
 * Checks that a map survives being kept: Save as under a new title, then a fresh map screen shows
 * the same map, title and stops; and a GPX export, shared through the FileProvider, imports back
 * as the same stop positions. Each test makes its own screen with two stops added by long clicks
 * and compares positions as sorted five-decimal text, so order and float noise past five places do
 * not matter.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.MarkerRecord;

/** Keeping a map: Save as and open it again; export GPX, share it and import the file back. */
@RunWith(RobolectricTestRunner.class)
public class MapFileTest
{
	private ShowMapActivity mapWithTwoStops()
	{
		// setup() plus a looper idle lets the screen finish loading its map before stops are
		// added.
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Each long click adds one stop; the idle below lets the resulting work run.
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5186, 13.3762));
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Idling after the click runs what the dialog button posted, such as saving.
	 */
	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Stops whose id is in skip are left out, so a test can compare only the stops added after a
	 * baseline.
	 */
	private static List<String> positions(Iterable<MarkerRecord> stops, Set<Integer> skip)
	{
		List<String> out = new ArrayList<>();
		for (MarkerRecord m : stops)
		{
			// stops left by earlier tests in this JVM may have no coordinates; a GPX cannot carry those
			if (!skip.contains(m.id) && !Double.isNaN(m.getPosition().latitude))
			{
				out.add(String.format(Locale.US, "%.5f,%.5f", m.getPosition().latitude, m.getPosition().longitude));
			}
		}
		// Sorted so the comparison does not depend on the order the repository returns.
		Collections.sort(out);
		return out;
	}

	@Test
	public void saveAsThenReopenShowsTheSameStopsAndTitle()
	{
		ShowMapActivity activity = mapWithTwoStops();
		// Nothing is skipped here: every stop of the map is compared after reopening.
		List<String> stops = positions(activity.markerRepository.getMarkers(), Collections.<Integer>emptySet());
		long before = activity.mapData.id;

		tapMenu(activity, R.id.item_save_as_map);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextTitle)).setText("Tuesday round");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		long saved = activity.mapData.id;
		// Save as stores a new map: its id differs from the one before and is a real id, not -1.
		assertTrue(saved != before && saved != -1);

		// A second map screen opens the map saved last, which is why its id must equal the new
		// one.
		ShowMapActivity reopened = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(saved, reopened.mapData.id);
		assertEquals("Tuesday round", reopened.mapTitle);
		assertEquals(stops, positions(reopened.markerRepository.getMarkers(), Collections.<Integer>emptySet()));
	}

	@Test
	public void exportedGpxIsSharedAndImportsAsTheSameStops() throws Exception
	{
		ShowMapActivity activity = mapWithTwoStops();
		Set<Integer> existing = new HashSet<>();
		// Ids of the stops before the import, skipped in the final comparison so only imported
		// stops are checked.
		for (MarkerRecord m : activity.markerRepository.getMarkers())
		{
			existing.add(m.id);
		}
		List<String> stops = positions(activity.markerRepository.getMarkers(), Collections.<Integer>emptySet());

		tapMenu(activity, R.id.menu_item_export);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // GPX
		ShadowLooper.idleMainLooper();
		// Cleared so the next started activity read below is the share chooser.
		shadowOf(activity).clearNextStartedActivities();
		press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL); // Send
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		// The share goes out through the app's FileProvider rather than as a file Uri.
		assertEquals("com.garraren.maps.batchgeocode.fileproviders", shared.getAuthority());
		// the provider's "downloads" root is the app's Downloads folder
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), shared.getLastPathSegment());
		// The export must have produced a non-empty file with the .gpx extension.
		assertTrue(file.getName().endsWith(".gpx") && file.length() > 0);

		// Imports from a plain path, with null as second argument, the way a file in the app's
		// folders is opened.
		activity.processImportFile(file.getPath(), null);
		// Polls up to 100 times at 50 ms, about five seconds, until the count reaches baseline
		// plus the exported stops; it stops early as soon as they are there and never fails on its
		// own, leaving that to the assertion.
		for (int i = 0; i < 100 && activity.markerRepository.getMarkers().size() < existing.size() + stops.size(); i++)
		{
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(stops, positions(activity.markerRepository.getMarkers(), existing));
	}
}
