/*
 * Exercises stop editing on a running ShowMapActivity under Robolectric. It calls the map's
 * listener fields directly (long click, info window click, marker drag), taps menu items through
 * MapScreen.tapMenu and presses buttons on the latest alert dialog. Results are checked in memory,
 * through the marker repository and marker visibility, and in the database through raw count(*)
 * queries scoped by the map id. Helpers that add stops take a snapshot of the marker ids first and
 * then look for an id that is not in it. Geocoded results arrive asynchronously, so those paths
 * poll with waitFor; other actions idle the main looper after each step.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static com.garraren.maps.batchgeocode.MapScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.MarkerDatabaseHelper;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;

/**
 * Stops on the running map screen: add place, geo links, the marker editor, delete and undo, drag,
 * the list's filter and sort, hiding a group, the layers dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StopsTest
{
	private static ShowMapActivity open(Intent intent)
	{
		// Each call builds a new activity over the same database, so a second call shows what was
		// persisted.
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static AlertDialog latest()
	{
		// Robolectric keeps only the last shown alert dialog, so callers must fetch it right after
		// the action that opens the dialog they want.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button)
	{
		// getButton returns a button only for a shown dialog; idling afterwards lets the click's
		// posted work finish.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static int count(ShowMapActivity activity, String sql, Object... args)
	{
		// rawQuery takes only String bind values, so each argument goes through String.valueOf;
		// for example, a map id of 3 is bound as "3".
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++)
		{
			values[i] = String.valueOf(args[i]);
		}
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(sql, values))
		{
			// Expects a one-row result such as count(*) and returns the first column of that row.
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static Set<Integer> ids(ShowMapActivity activity)
	{
		Set<Integer> out = new HashSet<>();
		for (MarkerRecord m : activity.markerRepository.getMarkers())
		{
			out.add(m.id);
		}
		return out;
	}

	/** The stop that is in the store now and was not among before. */
	private static MarkerRecord added(ShowMapActivity activity, Set<Integer> before)
	{
		// Returns the first marker whose id is not in the snapshot, or null if none was added; if
		// several were added, the repository's iteration order decides which one is returned.
		for (MarkerRecord m : activity.markerRepository.getMarkers())
		{
			if (!before.contains(m.id))
			{
				return m;
			}
		}
		return null;
	}

	private static MarkerRecord longPress(ShowMapActivity activity, double lat, double lng)
	{
		Set<Integer> before = ids(activity);
		// Calls the map's long-click listener as a long press would, then idles so the new stop is
		// stored before the diff.
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(lat, lng));
		ShadowLooper.idleMainLooper();
		return added(activity, before);
	}

	/** Menu "add place", the address typed, OK; waits for the geocoded stop. */
	private static MarkerRecord addPlace(ShowMapActivity activity, String address) throws Exception
	{
		Set<Integer> before = ids(activity);
		// with the location permission, add place opens no permission question over its dialog
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		tapMenu(activity, R.id.item_add_place);
		activity.addressInput.setText(address);
		// OK starts geocoding; the stop appears only when the answer arrives, hence the wait
		// before taking the diff.
		press(latest(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> added(activity, before) != null);
		return added(activity, before);
	}

	/** The marker editor as a tap on the stop's info window opens it. */
	private static MarkerEditDialog openEditor(ShowMapActivity activity, MarkerRecord stop)
	{
		// The editor is the last MarkerEditDialog among the support fragments after the info
		// window click, or null if none opened.
		activity.map.onInfoWindowClickListener.onInfoWindowClick(stop.marker);
		ShadowLooper.idleMainLooper();
		MarkerEditDialog editor = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
		{
			if (f instanceof MarkerEditDialog)
			{
				editor = (MarkerEditDialog) f;
			}
		}
		return editor;
	}

	/** An editor's add button, the text typed into the field, OK. */
	private static void addItem(MarkerEditDialog editor, int button, int field, String text)
	{
		// Each add button opens an alert dialog with a text field, which is fetched as the latest
		// dialog right after the click.
		editor.getView().findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = latest();
		((EditText) dialog.findViewById(field)).setText(text);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void addPlaceGeocodesTheAddressAndTheEmptyOneAddsNothing() throws Exception
	{
		ShowMapActivity activity = open(null);
		// This map's stop count before adding, so that exactly two stored rows can be checked at
		// the end.
		int saved = count(activity, "select count(*) from Marker where p_id=?", activity.mapData.id);

		MarkerRecord tor = addPlace(activity, "Brandenburger Tor");
		MarkerRecord reichstag = addPlace(activity, "Reichstagsgebäude");
		// Checked to 1e-5 degrees, about a metre of latitude.
		assertEquals(52.51628, tor.getPosition().latitude, 1e-5);
		assertEquals(13.37618, reichstag.getPosition().longitude, 1e-5);
		assertTrue(reichstag.marker.isVisible());

		Set<Integer> before = ids(activity);
		tapMenu(activity, R.id.item_add_place);
		// Add place again, with OK pressed while the address field is still empty.
		press(latest(), DialogInterface.BUTTON_POSITIVE);
		// The empty case has nothing to wait for, so a fixed 500 ms sleep plus idling gives any
		// asynchronous add time to appear before checking that none did.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(before, ids(activity));
		// The database must hold only the two geocoded stops and nothing from the empty input.
		assertEquals(saved + 2, count(activity, "select count(*) from Marker where p_id=?", activity.mapData.id));
	}

	@Test
	public void geoLinksWithAndWithoutQueryAddAStop()
	{
		for (String link : Arrays.asList("geo:52.5163,13.3777", "geo:52.5186,13.3762?q=Reichstag"))
		{
			// One link has coordinates only and the other adds a query; each opens a fresh map
			// screen with an ACTION_VIEW intent.
			ShowMapActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			// Drops "geo:" and splits on a comma or question mark; for example,
			// "geo:52.5186,13.3762?q=Reichstag" gives "52.5186", "13.3762" and "q=Reichstag", and
			// the first two are the expected lat and lon.
			String[] latLng = link.substring(4).split("[,?]");
			// Lat and lon are bound as the link's own text.
			assertEquals(1, count(activity, "select count(*) from Marker where p_id=? and lat=? and lon=?",
					activity.mapData.id, latLng[0], latLng[1]));
			// The camera must also be centred on the linked latitude.
			assertEquals(Double.parseDouble(latLng[0]), activity.map.getCameraPosition().target.latitude, 1e-6);
		}
	}

	@Test
	public void editorSavesContactEventTaskAndNoteButNoBlankContact()
	{
		ShowMapActivity activity = open(null);
		MarkerRecord stop = longPress(activity, 52.5163, 13.3777);
		MarkerEditDialog editor = openEditor(activity, stop);

		addItem(editor, R.id.buttonAddContact, R.id.editContactName, "Anna");
		// This contact has a blank name and is expected to be dropped, leaving one contact.
		addItem(editor, R.id.buttonAddContact, R.id.editContactName, "");
		addItem(editor, R.id.buttonAddEvent, R.id.editEventText, "delivery");
		addItem(editor, R.id.buttonAddTask, R.id.editTaskText, "ring twice");
		addItem(editor, R.id.buttonAddNote, R.id.editNoteText, "back door");
		assertEquals(1, editor.listviewContacts.getAdapter().getCount());
		assertEquals(1, editor.listviewNotes.getAdapter().getCount());
		for (String table : Arrays.asList("Contact", "Event", "Task", "Note"))
		{
			// Each item table must hold exactly one row for this stop and map; the table name
			// serves as the assertion message.
			assertEquals(table, 1, count(activity, "select count(*) from " + table + " where poi_id=? and p_id=?", stop.id, activity.mapData.id));
		}
		assertEquals(1, count(activity, "select count(*) from Contact where p_id=? and poi_id=? and name='Anna'", activity.mapData.id, stop.id));

		editor.markertitle.setText("Gate");
		// Saving after the rename must write the new title to the stop's info_title column.
		editor.getView().findViewById(R.id.btnmtsave).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, count(activity, "select count(*) from Marker where p_id=? and poi_id=? and info_title='Gate'", activity.mapData.id, stop.id));
	}

	@Test
	public void undoOfADeletedStopBringsItBackWithItsNote()
	{
		ShowMapActivity activity = open(null);
		MarkerRecord stop = longPress(activity, 52.5163, 13.3777);
		MarkerEditDialog editor = openEditor(activity, stop);
		addItem(editor, R.id.buttonAddNote, R.id.editNoteText, "back door");
		editor.getView().findViewById(R.id.btnmtdelete).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting asks for confirmation; OK must remove both the stop and its note from the
		// database.
		press(latest(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count(activity, "select count(*) from Marker where p_id=? and poi_id=?", activity.mapData.id, stop.id));
		assertEquals(0, count(activity, "select count(*) from Note where p_id=? and poi_id=?", activity.mapData.id, stop.id));

		Set<Integer> before = ids(activity);
		tapMenu(activity, R.id.item_undo);
		// The restored stop is found by comparing id sets, so the test does not depend on which id
		// it gets back.
		MarkerRecord restored = added(activity, before);
		assertEquals(52.5163, restored.getPosition().latitude, 1e-6);

		// the map loaded again from the database
		ShowMapActivity reopened = open(null);
		MarkerRecord loaded = reopened.markerRepository.getMarkerById(restored.id);
		// The note must be back in the database, not only in memory, since this activity loaded it
		// afresh.
		assertEquals(1, loaded.notes.size());
		assertEquals("back door", loaded.notes.get(0).message);
	}

	@Test
	public void dragMovesAndSavesTheStopAndUndoMovesItBack() throws Exception
	{
		ShowMapActivity activity = open(null);
		MarkerRecord stop = longPress(activity, 52.5163, 13.3777);
		// Start, move, end: the same call sequence the map reports for a drag.
		activity.map.onMarkerDragListener.onMarkerDragStart(stop.marker);
		stop.marker.setPosition(new LatLng(52.51862, 13.37618));
		activity.map.onMarkerDragListener.onMarkerDragEnd(stop.marker);
		// Reverse geocoding of the new spot fills the stop's address asynchronously, and its
		// arrival shows the drag was handled.
		waitFor(() -> stop.address != null && stop.address.contains("Platz der Republik"));
		// Lat and lon are compared as the literal text '52.51862' and '13.37618' in the SQL.
		assertEquals(1, count(activity, "select count(*) from Marker where p_id=? and poi_id=? and lat='52.51862' and lon='13.37618'", activity.mapData.id, stop.id));

		tapMenu(activity, R.id.item_undo);
		// Undo must restore both the marker's position and the stored latitude.
		assertEquals(52.5163, stop.marker.getPosition().latitude, 1e-6);
		assertEquals(1, count(activity, "select count(*) from Marker where p_id=? and poi_id=? and lat='52.5163'", activity.mapData.id, stop.id));
	}

	@Test
	public void listFiltersAndSortsByName() throws Exception
	{
		ShowMapActivity activity = open(null);
		MarkerRecord tor = addPlace(activity, "Brandenburger Tor");
		MarkerRecord reichstag = addPlace(activity, "Reichstagsgebäude");
		// The list pane is a platform fragment, found through getFragmentManager().
		AddressListFragment list = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);

		// Filters by the first eight characters of the second stop's title; filtering is
		// asynchronous, so the test waits for a single match.
		list.headerFilter.setText(reichstag.getTitle().substring(0, 8));
		waitFor(() -> list.adapter.getCount() == 1);
		assertEquals(reichstag.id, list.adapter.getItem(0).id);

		list.headerFilter.setText("");
		// Clearing the filter must bring back more than one row before sorting is checked.
		waitFor(() -> list.adapter.getCount() > 1);
		// The filter button opens the sort dialog, which is fetched as the latest alert right
		// away.
		activity.findViewById(R.id.headerFilterBtn).performClick();
		AlertDialog dialog = latest();
		list.sortGroup.check(list.sortGroup.getChildAt(0).getId());  // by name
		list.sortTypeCheckBox.setChecked(true);                         // reversed
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.adapter.getCount(); i++)
		{
			// Titles are lowercased, so the check is that the shown order equals a
			// case-insensitive descending sort.
			shown.add(list.adapter.getItem(i).getTitle().toLowerCase());
		}
		List<String> expected = new ArrayList<>(shown);
		expected.sort(Collections.reverseOrder());
		assertEquals(expected, shown);
		// Reversed name order must put the Reichstag stop before the Brandenburger Tor stop.
		assertTrue(shown.indexOf(reichstag.getTitle().toLowerCase()) < shown.indexOf(tor.getTitle().toLowerCase()));
		// The chosen sort index 0 is saved under lfcm_sortby; the default of -1 makes a missing
		// key fail.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lfcm_sortby", -1));
	}

	@Test
	public void hidingAGroupHidesItsStopsAndShowAllShowsThem()
	{
		ShowMapActivity activity = open(null);
		MarkerRecord stop = longPress(activity, 52.5163, 13.3777);
		int group = 0;
		// The row index is the first index whose group position equals the stop's group id.
		while (MarkerGroupRegistry.INSTANCE.getGroupAt(group).position != stop.groupId)
		{
			group++;
		}

		tapMenu(activity, R.id.menu_item_manage_groups);
		AlertDialog dialog = latest();
		ListView rows = dialog.findViewById(R.id.list_grouprows);
		// Renders that row through the adapter and clicks its name, which is expected to switch
		// the group off once OK is pressed.
		rows.getAdapter().getView(group, null, rows).findViewById(R.id.text_groupName).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The stop's marker must be hidden with its group.
		assertFalse(stop.marker.isVisible());

		tapMenu(activity, R.id.menu_item_manage_groups);
		press(latest(), DialogInterface.BUTTON_NEUTRAL);  // show all
		assertTrue(stop.marker.isVisible());
	}

	@Test
	public void layersChoiceIsAppliedAndKeptInPrefs()
	{
		ShowMapActivity activity = open(null);
		activity.findViewById(R.id.map_pane_btn_layers).performClick();
		AlertDialog dialog = latest();
		RadioGroup types = dialog.findViewById(R.id.map_type_radio);
		// The second child of each radio group is picked.
		types.check(types.getChildAt(1).getId());  // satellite
		RadioGroup labels = dialog.findViewById(R.id.marker_type_radio);
		labels.check(labels.getChildAt(1).getId());  // NAME labels
		// Clicking the traffic control switches traffic on.
		dialog.findViewById(R.id.map_type_traffic).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.map.mapType);
		assertTrue(activity.map.trafficEnabled);

		ShowMapActivity reopened = open(null);
		// A fresh activity must read the map type, traffic and label mode back from preferences.
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, reopened.map.mapType);
		assertTrue(reopened.map.trafficEnabled);
		assertEquals(ShowMapActivity.LabelMode.NAME, reopened.labelMode);
	}
}
