/*
 * Checks keeping several maps from the map screen's menu: a new map shows and saves its title, map
 * info renames the open map in place, My maps deletes one map and opens another, deleting the open
 * map leaves a new one that saves, and the maps content provider answers for a map and its stops.
 * Dialogs are always reached as the latest alert dialog, and names are checked straight in the
 * Project table.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.mymaps.MapListActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.MarkerDatabaseHelper;

/** Keeping maps: a new map, map info, my maps (pick, delete, delete the open one) and the maps provider. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest
{
	private static ShowMapActivity mapScreen()
	{
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button)
	{
		dialog().getButton(button).performClick();
		// Idling runs what the button posted, such as the database save, before the test reads
		// results.
		ShadowLooper.idleMainLooper();
	}

	/** Save (or Save as) with a title typed in. */
	private static void save(ShowMapActivity activity, int item, String title)
	{
		tapMenu(activity, item);
		((EditText) dialog().findViewById(R.id.editTextTitle)).setText(title);
		// Positive confirms; for Save as this stores a new map and makes it the open one.
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static String savedName(ShowMapActivity activity, long id)
	{
		// max() over the Project row always yields one row, null when the id is gone, which ifnull
		// turns into "(none)"; without the aggregate an absent row would make stringForQuery
		// throw.
		return DatabaseUtils.stringForQuery(MarkerDatabaseHelper.getInstance(activity).getReadableDatabase(),
				"select ifnull(max(project_name), '(none)') from Project where _id=?", new String[]{Long.toString(id)});
	}

	/** My maps as started by the map screen. */
	private static MapListActivity myMaps(ShowMapActivity activity)
	{
		// Cleared so the next started activity is the one My maps launches.
		shadowOf(activity).clearNextStartedActivities();
		tapMenu(activity, R.id.item_my_maps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapListActivity.class.getName(), intent.getComponent().getClassName());
		MapListActivity list = Robolectric.buildActivity(MapListActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return list;
	}

	/** Index of the list row showing a map's name. */
	private static int row(ListView list, String name)
	{
		// Builds each row's view and compares its title; -1 when no row shows the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View view = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) view.findViewById(R.id.mlr_title)).getText().toString()))
			{
				return i;
			}
		}
		return -1;
	}

	private static void delete(MapListActivity list, String name)
	{
		// The row's delete button opens a confirm dialog, which press then accepts.
		list.listView.getAdapter().getView(row(list.listView, name), null, list.listView).findViewById(R.id.mlr_delete).performClick();
		ShadowLooper.idleMainLooper();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static void returnTo(ShowMapActivity activity, MapListActivity list)
	{
		// The list has set its result and finished, so the result can be read.
		assertTrue(list.isFinishing());
		// The pending request is the one the map screen made when starting My maps; delivering the
		// list's result with it lets the map screen act on the choice.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newMapShowsItsTitleInTheBar()
	{
		ShowMapActivity activity = mapScreen();
		// Saved first, so the map replaced by New map is a saved one.
		save(activity, R.id.item_save_as_map, "Monday round");
		tapMenu(activity, R.id.item_new_map);
		dialog().findViewById(R.id.ll_dialog_newmap_blank).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) dialog().findViewById(R.id.editTextTitle)).setText("Wednesday round");
		press(DialogInterface.BUTTON_POSITIVE);

		// Menu id 0 only builds the menu; the title item shows the new map's title.
		assertEquals("Wednesday round", tapMenu(activity, 0).findItem(R.id.item_current_route_title).getTitle().toString());
		// The new map is saved right away under that title.
		assertEquals("Wednesday round", savedName(activity, activity.mapData.id));
	}

	@Test
	public void mapInfoUpdatedIsSaved()
	{
		ShowMapActivity activity = mapScreen();
		save(activity, R.id.item_save_as_map, "Thursday round");
		long id = activity.mapData.id;
		// The title item opens the map info dialog, showing the saved title.
		tapMenu(activity, R.id.item_current_route_title);
		assertEquals("Thursday round", ((TextView) dialog().findViewById(R.id.mi_title)).getText().toString());
		press(DialogInterface.BUTTON_NEUTRAL); // update map
		((EditText) dialog().findViewById(R.id.editTextTitle)).setText("Friday round");
		press(DialogInterface.BUTTON_POSITIVE);
		// Updating keeps the same map id rather than saving a copy.
		assertEquals(id, activity.mapData.id);
		assertEquals("Friday round", savedName(activity, id));
	}

	@Test
	public void myMapsDeletesOneAndOpensAnother()
	{
		ShowMapActivity activity = mapScreen();
		// A stop added first, so the maps saved below have a stop.
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		save(activity, R.id.item_save_as_map, "Spare");
		// Each Save as makes a new map and switches to it, so Open ends up as the open map.
		save(activity, R.id.item_save_as_map, "Keep");
		long keep = activity.mapData.id;
		save(activity, R.id.item_save_as_map, "Open");
		long open = activity.mapData.id;

		MapListActivity list = myMaps(activity);
		// The count before deleting, so the delete shows as exactly one row fewer.
		int maps = list.listView.getAdapter().getCount();
		delete(list, "Spare");
		assertEquals(maps - 1, list.listView.getAdapter().getCount());
		assertEquals(-1, row(list.listView, "Spare"));
		// Tapping a row picks that map; the list then finishes with the choice.
		list.listView.performItemClick(null, row(list.listView, "Keep"), 0);
		returnTo(activity, list);
		assertEquals(keep, activity.mapData.id);
		assertEquals("Keep", activity.mapTitle);
		// Opening Keep leaves the map open before it, Open, stored unchanged.
		assertEquals("Open", savedName(activity, open));
	}

	@Test
	public void deletingTheOpenMapStartsANewOneThatSaves()
	{
		ShowMapActivity activity = mapScreen();
		save(activity, R.id.item_save_as_map, "Doomed");
		long doomed = activity.mapData.id;

		MapListActivity list = myMaps(activity);
		delete(list, "Doomed");
		// Back finishes the list; the map screen must handle losing the map it had open.
		list.onBackPressed();
		returnTo(activity, list);
		// After the open map is deleted, the screen holds a different map.
		assertFalse(activity.mapData.id == doomed);

		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		save(activity, R.id.item_save_map, "Saturday round");
		assertEquals("Saturday round", savedName(activity, activity.mapData.id));
		// The deleted map's row is gone from Project.
		assertEquals("(none)", savedName(activity, doomed));
	}

	@Test
	public void providerAnswersForAMapAndItsStops()
	{
		ShowMapActivity activity = mapScreen();
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5186, 13.3762));
		save(activity, R.id.item_save_map, "Sunday round");
		String id = Long.toString(activity.mapData.id);

		// A map is fetched by id appended to the maps path; its columns include project_name.
		try (Cursor map = activity.getContentResolver().query(Uri.parse("content://com.garraren.maps.batchgeocode.MapsProvider/maps/" + id), null, null, null, null))
		{
			assertTrue(map.moveToFirst());
			assertEquals("Sunday round", map.getString(map.getColumnIndex("project_name")));
		}
		// Stops are filtered by p_id, the map id, so only this map's two stops count.
		try (Cursor stops = activity.getContentResolver().query(Uri.parse("content://com.garraren.maps.batchgeocode.MapsProvider/markers"), null, "p_id=?", new String[]{id}, null))
		{
			assertEquals(2, stops.getCount());
		}
	}
}
