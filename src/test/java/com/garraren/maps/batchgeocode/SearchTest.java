/*
 * Drives the map screen and its search screen under Robolectric, with a rule that starts a local
 * server for each test and points the app's base URL override at it. Each test builds a
 * ShowMapActivity through map() and opens SearchActivity from the intent the map recorded for a
 * result. It then pumps the main looper and asserts on adapters, the marker repository and the
 * Route and RecentSearch tables. waitFor polls with real sleeps and looper idling because search
 * answers arrive asynchronously. awaitResults first moves the clock past the type-ahead delay so
 * the query is sent at all.
 */
package com.garraren.maps.batchgeocode;

import com.garraren.maps.batchgeocode.stubserver.LocalServerRule;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.search.SearchActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.MapUtils;
import app.core.MarkerDatabaseHelper;

/** The search screen from the map: type-ahead pick, keyboard search, recent searches, voice. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
	/**
	 * A fresh server per test: the rule sets the base URL override before each test, then clears
	 * it and stops the server afterwards, so requests built on that base URL reach this server.
	 */
	@Rule
	public final LocalServerRule server = new LocalServerRule();

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// At most 100 rounds 100 ms apart, so about 10 seconds in all; each round idles the main
		// looper so results posted back to it are delivered before the condition is checked again.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the condition is still false after the last round, instead of
		// returning silently.
		assertTrue(done.getAsBoolean());
	}

	private static ShowMapActivity map()
	{
		// setup() runs create, start and resume; idling the looper afterwards runs the work those
		// steps posted.
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Granted only after setup, so only actions taken from here on see the location permission
		// as granted.
		shadowOf(map.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return map;
	}

	/** The screen the map started last for a result (past the intro of a first start). */
	private static Intent started(Activity from, Class<?> screen)
	{
		ShadowActivity.IntentForResult next;
		Intent found = null;
		// Drains every start recorded for a result and keeps the last one whose component matches,
		// so any earlier starts are passed over.
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null)
		{
			// Implicit intents have no component and are skipped here, rather than failing on
			// getComponent().
			if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName()))
			{
				found = next.intent;
			}
		}
		assertNotNull(found);
		return found;
	}

	/** The map's search box opens the search screen. */
	private static SearchActivity search(ShowMapActivity map)
	{
		map.findViewById(R.id.main_searchview).performClick();
		// Robolectric only records a started activity, so the search screen must be built here
		// from the recorded intent.
		return Robolectric.buildActivity(SearchActivity.class, started(map, SearchActivity.class)).setup().get();
	}

	/** Type-ahead after the 800 ms pause, answered by the address search. */
	private static void awaitResults(SearchActivity search) throws InterruptedException
	{
		// Moving the looper clock instead of sleeping fires the delayed query at once; waitFor
		// then covers the asynchronous answer.
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		waitFor(() -> !search.searchAdapter.items.isEmpty());
	}

	private static List<Integer> savedRoute(ShowMapActivity map)
	{
		List<Integer> ids = new ArrayList<>();
		// Reads this map's route in insertion order (by _id), so the list order matches the order
		// stops were added; try-with-resources closes the cursor.
		try (Cursor c = MarkerDatabaseHelper.getInstance(map).getReadableDatabase()
				.rawQuery("select poi_id from Route where p_id=? order by _id", new String[]{Long.toString(map.mapData.id)}))
		{
			while (c.moveToNext())
			{
				ids.add(c.getInt(0));
			}
		}
		return ids;
	}

	private static long count(Activity activity, String table)
	{
		// Counts every row of the table, not only the rows of the current map.
		return DatabaseUtils.queryNumEntries(MarkerDatabaseHelper.getInstance(activity).getReadableDatabase(), table);
	}

	@Test
	public void typeAheadPickAddsAStopAndKeepsTheSavedRoute() throws Exception
	{
		ShowMapActivity map = map();
		// Two long presses add two stops, and each is expected to be appended to the saved route,
		// giving two entries.
		map.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5163, 13.3777));
		map.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5186, 13.3762));
		ShadowLooper.idleMainLooper();
		List<Integer> route = savedRoute(map);
		assertEquals(2, route.size());

		SearchActivity search = search(map);
		search.searchInput.setText("Checkpoint Charlie");
		awaitResults(search);
		// The first type-ahead row must be the searched place before it is picked.
		assertEquals("Checkpoint Charlie", search.searchAdapter.items.get(0).label);
		// performItemClick with a null view and position 0 calls the list's item click listener
		// for the first row.
		search.searchListView.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();

		// The search screen records the ids of stops it added; index 0 is the one from this pick.
		int added = search.addedPoiIds.get(0);
		assertEquals("Checkpoint Charlie", map.markerRepository.getMarkerById(added).title);
		// The pick must also leave a fragment under the tag "tag_bsf1" in the search screen's
		// fragment manager.
		assertNotNull(search.getSupportFragmentManager().findFragmentByTag("tag_bsf1"));
		route.add(added);
		// The new stop must follow the two earlier ones, and the earlier entries must be unchanged
		// and in the same order.
		assertEquals(route, savedRoute(map));
	}

	@Test
	public void keyboardSearchThatFindsNothingSaysSo() throws Exception
	{
		SearchActivity search = search(map());
		search.searchInput.setText("Nirgendwoweg 99");
		// Triggers the editor action listener as the keyboard's search key would, without waiting
		// for any type-ahead.
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The error dialog shows only after the search has answered, so the test polls for it
		// rather than idling once.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = ((TextView) dialog.findViewById(R.id.dialog_search_error)).getText().toString();
		// The shown text is the assertion message, so a failure reports what the dialog actually
		// said.
		assertTrue(shown, shown.contains("Nirgendwoweg 99"));
	}

	@Test
	public void recentSearchIsReused() throws Exception
	{
		ShowMapActivity map = map();
		// Saved before the search screen opens so it fills the first recent row; the count taken
		// right after is the baseline.
		MapUtils.saveRecentSearch(map, new LatLng(52.50753, 13.39040), "Checkpoint Charlie", "Friedrichstraße 43-45, 10117 Berlin");
		long recent = count(map, "RecentSearch");

		SearchActivity search = search(map);
		TextView row = search.findViewById(R.id.search_list_row_recent1).findViewById(R.id.slr_title);
		assertEquals("Checkpoint Charlie", row.getText().toString());
		search.findViewById(R.id.search_list_row_recent1).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("Checkpoint Charlie", map.markerRepository.getMarkerById(search.addedPoiIds.get(0)).title);
		// Reusing a recent search must not add another RecentSearch row.
		assertEquals(recent, count(map, "RecentSearch"));
	}

	@Test
	public void mapMicrophoneSearchesTheSpokenAddress() throws Exception
	{
		ShowMapActivity map = map();
		map.findViewById(R.id.main_speak_searchlist).performClick();
		// The microphone button also starts the search screen for a result, which is built from
		// that recorded intent.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(map, SearchActivity.class)).setup().get();

		// On start the search screen asks for speech recognition, so its first recorded start is
		// that request.
		Intent listen = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Fernsehturm")));
		// Delivers RESULT_OK with one recognized phrase to the search screen, as the recognizer
		// would, which should start a search for that phrase.
		shadowOf(search).receiveResult(listen, Activity.RESULT_OK, heard);
		awaitResults(search);
		// Checks the title view of the rendered row, so both the adapter's data and its binding
		// are covered.
		assertEquals("Fernsehturm", ((TextView) search.searchListView.getAdapter().getView(0, null, search.searchListView)
				.findViewById(R.id.slr_title)).getText().toString());
	}
}
