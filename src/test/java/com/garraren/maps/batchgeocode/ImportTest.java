/*
 * Checks that data brought in from outside ends up as stops or lines of the current map: pasted
 * text, a picked XLS file, a file listed in the app's folder, files handed over by another app and
 * the stops of other saved maps. Each test drives the real screens under Robolectric. It takes the
 * next intent the shadow recorded, builds that activity, hands its result back with receiveResult,
 * and polls with waitFor until background work has landed. Results are read straight from the
 * Marker and Figure tables for the current map id, with coordinates turned into five-decimal text
 * so expected and saved values compare as equal strings. Crashes on any thread are collected
 * during a test and fail it afterwards.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.resetFileProvider;
import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static com.garraren.maps.batchgeocode.MapScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesCopyPaseteFragment;
import com.garraren.maps.batchgeocode.mymaps.MapListStopsImportActivity;
import com.garraren.maps.batchgeocode.stubserver.Gazetteer;
import com.google.android.gms.maps.model.LatLng;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.DatasetBrowserFragment;
import app.core.MarkerDatabaseHelper;
import app.core.SerializableHolder;

/** Stops from elsewhere: pasted tables, KML, GPX, XLS picked in Browse, map files, CSV from another app, stops of other maps. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest
{
	/** Exceptions that ended a thread: on a device they end the app. */
	private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
	/**
	 * The default handler in place before the test, restored afterwards so the collecting handler
	 * does not stay on for later tests in the same JVM.
	 */
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void setUp() throws Exception
	{
		// Saved before it is replaced; the order matters because restoring needs the original.
		handler = Thread.getDefaultUncaughtExceptionHandler();
		// Worker threads report here rather than ending the test run; crashes is a
		// CopyOnWriteArrayList because the crashing thread writes while the test thread reads.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// The tests write files into the app's external folders and hand them out through the
		// FileProvider, so external storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Without clearing, the provider could keep roots from an earlier test's folders and
		// contentUri would resolve against the wrong place.
		resetFileProvider();
	}

	@After
	public void noThreadCrashed()
	{
		// Restored before asserting, so a failing assertion still leaves the original handler in
		// place.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// Comparing with an empty list rather than asserting isEmpty makes a failure print the
		// collected exceptions.
		assertEquals(Collections.emptyList(), crashes);
	}

	private static String place(double lat, double lon)
	{
		// Locale.US keeps the dot as decimal separator so the text matches SQLite's printf; for
		// example place(52.51628, 13.3777) gives "52.51628,13.37770".
		return String.format(Locale.US, "%.5f,%.5f", lat, lon);
	}

	/** Rows of the map's table (Marker or Figure): title (or the key column) → the given column. */
	private static Map<String, String> saved(ShowMapActivity activity, String table, String column)
	{
		// Keyed by title, so two stops with the same title collapse into one entry.
		return saved(activity, table, column, "info_title");
	}

	private static Map<String, String> saved(ShowMapActivity activity, String table, String column, String key)
	{
		Map<String, String> out = new HashMap<>();
		// The key and the column are spliced into the SQL text so they may be expressions such as
		// printf(...); only the map id is bound as a parameter, which limits rows to the map that
		// is open now.
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase()
				.rawQuery("select " + key + ", " + column + " from " + table + " where p_id=?", new String[]{Long.toString(activity.mapData.id)}))
		{
			while (c.moveToNext())
			{
				// A later row with the same key replaces the earlier one in the map.
				out.put(c.getString(0), c.getString(1));
			}
		}
		return out;
	}

	private static Map<String, String> savedPlaces(ShowMapActivity activity)
	{
		// SQLite's printf rounds to five decimals exactly as place does, so expected and saved
		// values compare as text.
		return saved(activity, "Marker", "printf('%.5f,%.5f', lat, lon)");
	}

	/** The places of the map's saved stops, sorted. */
	private static List<String> placeList(ShowMapActivity activity)
	{
		// Keyed by _id, so stops sharing a title, or with no title, are all kept; sorting then
		// makes the list independent of row order.
		List<String> out = new ArrayList<>(saved(activity, "Marker", "printf('%.5f,%.5f', lat, lon)", "_id").values());
		Collections.sort(out);
		return out;
	}

	private static String gazetteer(String name)
	{
		// Scans the stub server's place list for an exact name match.
		for (Gazetteer.Place p : Gazetteer.places())
		{
			if (p.name.equals(name))
			{
				return place(p.lat, p.lng);
			}
		}
		// An unknown name fails the test and names the missing place.
		throw new AssertionError(name);
	}

	private static ShowMapActivity startMap(Intent intent)
	{
		// setup() runs the activity through create, start and resume; idling the main looper then
		// runs whatever the activity posted while starting.
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The next screen started for a result, passing over others (the intro on the first start). */
	private static ShadowActivity.IntentForResult next(Activity from, Class<?> screen)
	{
		ShadowActivity.IntentForResult started;
		do
		{
			// Each call consumes one recorded intent, so the skipped ones are gone for any later
			// call.
			started = shadowOf(from).getNextStartedActivityForResult();
		}
		while (!started.intent.getComponent().getClassName().equals(screen.getName()));
		return started;
	}

	/** A file of the app's folders as another app would hand it over: a content Uri of the app's FileProvider. */
	private static Uri contentUri(File file)
	{
		// The authority must be the one the app's provider is declared with, and the file must lie
		// under one of the provider's roots for a Uri to be built.
		return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.garraren.maps.batchgeocode.fileproviders", file);
	}

	private static File write(File file, String text) throws Exception
	{
		// Creates missing parent folders; Files.write replaces any existing file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * The column mapping screen, its columns taken as preselected, then Done. Reading the data ends
	 * after the screen is shown: AsyncTask's queue is held until then.
	 */
	private static DatasetConfigureActivity configureAndDone(Intent intent) throws Exception
	{
		CountDownLatch shown = new CountDownLatch(1);
		// AsyncTask.execute runs on the serial executor, so any work the configure screen queues
		// through AsyncTask waits behind this blocking task until the latch opens.
		AsyncTask.execute(() -> {
			try
			{
				shown.await();
			}
			catch (InterruptedException ignored)
			{
			}
		});
		// The screen is built and its looper work run while reading is still held back, so it is
		// fully shown first.
		DatasetConfigureActivity configure = Robolectric.buildActivity(DatasetConfigureActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// Releases the blocking task; the screen's own reading can run now.
		shown.countDown();
		// An adapter on the longitude spinner marks that the columns have been read and offered,
		// so Done is pressed on the preselected mapping.
		waitFor(() -> configure.spinnerLongitude.getAdapter() != null);
		configure.doneButton.performClick();
		// Returns only once the screen has set its result and is finishing, so back() can read
		// that result.
		waitFor(configure::isFinishing);
		return configure;
	}

	/** Hands a finished screen's result back to the one that started it. */
	private static void back(Activity to, Intent request, Activity from)
	{
		// The original request intent lets the receiving screen's onActivityResult match the
		// result to the request it made.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Add data → the data set screen with its tabs. */
	private static DatasetFilesActivity addData(ShowMapActivity activity)
	{
		tapMenu(activity, R.id.menu_item_add_data);
		// The data set screen is started for a result, and that intent is reused to build it, so
		// it sees the same extras as on a device.
		Intent request = next(activity, DatasetFilesActivity.class).intent;
		DatasetFilesActivity files = Robolectric.buildActivity(DatasetFilesActivity.class, request).setup().get();
		// Runs the work the new screen posted while starting, so its tabs and fragments exist
		// before the test touches them.
		ShadowLooper.idleMainLooper();
		return files;
	}

	@Test
	public void pastedTableBecomesStopsAtTheGazetteersCoordinates() throws Exception
	{
		ShowMapActivity activity = startMap(null);
		// Stops the map already has are taken as the baseline, so only the two new rows need
		// adding.
		Map<String, String> expected = savedPlaces(activity);
		DatasetFilesActivity files = addData(activity);

		// The first page of the pager holds the paste fragment.
		DatasetFilesCopyPaseteFragment paste = (DatasetFilesCopyPaseteFragment) files.pagerAdapter.fragments.get(0);
		// Tab-separated text with a header row and two data rows; the Address and City columns are
		// what the configure screen offers for geocoding.
		paste.dataEditText.setText("Name\tAddress\tCity\nBerliner Dom\tAm Lustgarten 1\tBerlin\nPergamonmuseum\tBodestraße 1\tBerlin\n");
		paste.mapNowButton.performClick();
		Intent configureIntent = next(files, DatasetConfigureActivity.class).intent;
		// The configure screen's result goes to the data set screen, whose result then goes to the
		// map screen.
		back(files, configureIntent, configureAndDone(configureIntent));
		back(activity, files.getIntent(), files);
		// The map screen shows a dialog while geocoding; once it is no longer showing, the stops
		// are saved.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Expected coordinates come from the stub gazetteer, so the stops must sit exactly where
		// the stub server places them.
		expected.put("Berliner Dom", gazetteer("Berliner Dom"));
		expected.put("Pergamonmuseum", gazetteer("Pergamonmuseum"));
		assertEquals(expected, savedPlaces(activity));
	}

	@Test
	public void xlsRowThatFindsNothingIsListedAsNotGeocodedWhileTheOthersBecomeStops() throws Exception
	{
		ShowMapActivity activity = startMap(null);
		Map<String, String> expected = savedPlaces(activity);
		// The app's Downloads folder under its external files, which the provider serves.
		File xls = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "visits.xls");
		xls.getParentFile().mkdirs();
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls))
		{
			Sheet sheet = book.createSheet("visits");
			String[][] rows = {{"Name", "Address", "City"}, {"Berliner Dom", "Am Lustgarten 1", "Berlin"},
					{"Nobody", "Zzyzx Road 999", "Atlantis"}, {"Konzerthaus Berlin", "Gendarmenmarkt 2", "Berlin"}};
			// Four rows by three cells: a header, then three data rows written as text cells.
			for (int r = 0; r < rows.length; r++)
			{
				Row row = sheet.createRow(r);
				for (int c = 0; c < 3; c++)
				{
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			book.write(out);
		}

		// Add data → Browse → the file picker hands back the file
		DatasetFilesActivity files = addData(activity);
		// The third tab is Browse; idling lets its view be created before its button is looked up.
		files.tabLayout.getTabAt(2).select();
		ShadowLooper.idleMainLooper();
		files.findViewById(R.id.btn_open_browser).performClick();
		Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
		// Browse must ask the system for a document rather than a plain file path.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		// The picker's answer is a content Uri, as another app would give, not a file path.
		shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contentUri(xls)));
		Intent configureIntent = next(files, DatasetConfigureActivity.class).intent;
		back(files, configureIntent, configureAndDone(configureIntent));
		back(activity, files.getIntent(), files);
		expected.put("Berliner Dom", gazetteer("Berliner Dom"));
		expected.put("Konzerthaus Berlin", gazetteer("Konzerthaus Berlin"));
		// Both conditions are needed: the two found rows may be saved before the progress dialog
		// closes, and the not-geocoded list appears after it.
		waitFor(() -> savedPlaces(activity).size() == expected.size() && !activity.progressDialog.isShowing());

		assertEquals(expected, savedPlaces(activity));
		ShadowAlertDialog notGeocoded = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The title starts with the failed-row count, here 1; what follows the slash is not
		// checked.
		assertTrue(notGeocoded.getTitle().toString(), notGeocoded.getTitle().toString().startsWith("Not geocoded  (1/"));
		// Only the row that found nothing is listed.
		assertEquals(1, notGeocoded.getItems().length);
		assertTrue(notGeocoded.getItems()[0].toString(), notGeocoded.getItems()[0].toString().contains("Zzyzx Road 999"));
	}

	@Test
	public void kmlPointsWithAndWithoutDescriptionAndALineOpenedFromAnotherApp() throws Exception
	{
		// The KML holds two points, one with a description and one without, and one two-point
		// line; its coordinates give longitude first.
		File kml = write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "walk.kml"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
						+ "<Placemark><name>Gate</name><Point><coordinates>13.3777,52.51628,0</coordinates></Point></Placemark>"
						+ "<Placemark><name>Parliament</name><description>Dome open</description><Point><coordinates>13.37618,52.51862,0</coordinates></Point></Placemark>"
						+ "<Placemark><name>Walk</name><LineString><coordinates>13.3777,52.51628,0 13.37618,52.51862,0</coordinates></LineString></Placemark>"
						+ "</Document></kml>");
		// The file is opened at startup through a VIEW intent; the assertions follow without
		// waitFor, so the import is expected to be saved once startMap's looper idle returns.
		ShowMapActivity activity = startMap(new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(kml), "application/vnd.google-earth.kml+xml"));

		Map<String, String> stops = saved(activity, "Marker", "info_desc");
		// A placemark without a description is saved with an empty string, not null.
		assertEquals("", stops.get("Gate"));
		assertEquals("Dome open", stops.get("Parliament"));
		// KML's "13.3777,52.51628" is longitude then latitude, so the saved stop reads
		// place(52.51628, 13.3777), which gives "52.51628,13.37770".
		assertEquals(place(52.51628, 13.3777), savedPlaces(activity).get("Gate"));
		// The LineString is saved as a figure rather than a stop, again with an empty description.
		assertEquals("", saved(activity, "Figure", "info_desc").get("Walk"));
	}

	@Test
	public void gpxTrackWithoutDescriptionIsDrawnAndSaved() throws Exception
	{
		ShowMapActivity activity = startMap(null);
		// Polylines already on the map, so the check below needs exactly one more.
		int lines = activity.map.polylines.size();
		// the user has put a GPX file into the app's folder, which Add data lists
		write(new File(activity.getExternalFilesDir(null), "BatchGeocode/walk.gpx"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
						+ "<trk><name>Walk</name><trkseg><trkpt lat=\"52.51628\" lon=\"13.3777\"/><trkpt lat=\"52.51862\" lon=\"13.37618\"/></trkseg></trk></gpx>");
		// The file is written before the data set screen opens, so its listing includes it.
		DatasetFilesActivity files = addData(activity);
		// The pager's second page lists the files in the app's folder.
		DatasetBrowserFragment samples = (DatasetBrowserFragment) files.pagerAdapter.fragments.get(1);
		int row = 0;
		// Finds the row showing the file name; if the file is not listed, get() runs past the end
		// and the test fails there.
		while (!samples.entries.get(row).text.equals("walk.gpx"))
		{
			row++;
		}
		// Tapping the row imports the file directly, with no configure screen in between.
		samples.listView.performItemClick(null, row, row);
		back(activity, files.getIntent(), files);
		// The Figure row appears once the background import is done.
		waitFor(() -> saved(activity, "Figure", "info_desc").containsKey("Walk"));

		assertEquals("", saved(activity, "Figure", "info_desc").get("Walk"));
		// The track is also drawn: one new polyline on the map.
		assertEquals(lines + 1, activity.map.polylines.size());
	}

	@Test
	public void sharedMapFileOpensThroughTheIncomingIntent() throws Exception
	{
		ShowMapActivity activity = startMap(null);
		// The shared map gets two stops: one made here, one by the long click below.
		newMapWithStop(activity, "Shared round", new LatLng(52.5163, 13.3777));
		activity.map.onMapLongClickListener.onMapLongClick(new LatLng(52.5186, 13.3762));
		ShadowLooper.idleMainLooper();
		// The sorted places before sharing, to compare with what the receiving side opens.
		List<String> stops = placeList(activity);

		tapMenu(activity, R.id.menu_item_share_via_email);
		// Cleared so the next started activity read below is the share chooser, not an earlier
		// screen.
		shadowOf(activity).clearNextStartedActivities();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT; the file's Uri is that intent's
		// EXTRA_STREAM.
		Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);

		// the receiving side starts on an empty map of its own and opens the file
		newMapWithStop(activity, "Mine", null);
		assertEquals(0, placeList(activity).size());
		// The type is a generic binary one, so the screen must recognise the map file by its
		// content or name rather than by MIME type.
		ShowMapActivity opened = startMap(new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/octet-stream"));

		// Guards against a vacuous pass where both lists would be empty.
		assertTrue(stops.size() >= 2);
		assertEquals(stops, placeList(opened));
		// Menu id 0 only builds the menu; the title item shows the shared map's title.
		assertEquals("Shared round", tapMenu(opened, 0).findItem(R.id.item_current_route_title).getTitle().toString());
		tapMenu(opened, R.id.item_save_map);
		// Save offers the title that came with the file.
		assertEquals("Shared round", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTextTitle)).getText().toString());
	}

	@Test
	public void csvContentUriFromAnotherAppBecomesStops() throws Exception
	{
		// The CSV carries its own latitude and longitude columns, so the stops need no geocoding
		// and keep these coordinates.
		File csv = write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "stops.csv"),
				"Name,Address,Latitude,Longitude\nDepot,Pariser Platz,52.51628,13.3777\nShop,Panoramastraße 1A,52.52082,13.40942\n");
		ShowMapActivity activity = startMap(new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri(csv), "text/csv"));
		// Baseline taken after startup; the import has not finished yet because the configure
		// screen is still pending.
		Map<String, String> expected = savedPlaces(activity);

		// Opening a CSV from another app first asks for the column mapping, started by the map
		// screen itself.
		Intent configureIntent = next(activity, DatasetConfigureActivity.class).intent;
		back(activity, configureIntent, configureAndDone(configureIntent));
		// Waits for exactly two more rows than the baseline.
		waitFor(() -> savedPlaces(activity).size() == expected.size() + 2);

		expected.put("Depot", place(52.51628, 13.3777));
		expected.put("Shop", place(52.52082, 13.40942));
		assertEquals(expected, savedPlaces(activity));
	}

	/** A new map with one stop, made through the menu; returns its id. */
	private static long newMapWithStop(ShowMapActivity activity, String title, LatLng stop)
	{
		tapMenu(activity, R.id.item_new_map);
		// The blank option opens the title dialog, the latest alert dialog fetched next.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_newmap_blank).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextTitle)).setText(title);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// With a null stop the map is left without stops.
		if (stop != null)
		{
			activity.map.onMapLongClickListener.onMapLongClick(stop);
			ShadowLooper.idleMainLooper();
		}
		// The id the map screen holds after the new map was saved.
		return activity.mapData.id;
	}

	@Test
	public void stopsOfTwoMapsAreImportedIntoAThird() throws Exception
	{
		ShowMapActivity activity = startMap(null);
		// Each call opens a new map, so north and south end up as separate saved maps with one
		// stop each.
		long north = newMapWithStop(activity, "North", new LatLng(52.5302, 13.3795));
		long south = newMapWithStop(activity, "South", new LatLng(52.4986, 13.3918));
		// The empty map stays open and is the one the stops are imported into.
		long third = newMapWithStop(activity, "Third", null);

		// the import screen, from its manifest entry, for the current map
		SerializableHolder current = new SerializableHolder();
		current.value = third;
		Intent request = new Intent(activity, MapListStopsImportActivity.class).putExtra("smapdata", current);
		MapListStopsImportActivity screen = Robolectric.buildActivity(MapListStopsImportActivity.class, request).setup().get();
		ShadowLooper.idleMainLooper();
		// Groups are maps; only the groups of north and south get their checkboxes ticked, each
		// through a freshly built group view.
		for (int g = 0; g < screen.stopsAdapter.getGroupCount(); g++)
		{
			long map = screen.stopsAdapter.getGroupKey(g);
			if (map == north || map == south)
			{
				((CheckBox) screen.stopsAdapter.getGroupView(g, false, null, screen.stopsList).findViewById(R.id.rsia_tvGroup_check)).performClick();
			}
		}
		// Import sets a result and finishes at once, as the next assertion checks.
		screen.findViewById(R.id.mlsi__btn_import).performClick();
		assertTrue(screen.isFinishing());
		// The import screen was built here, not started by the map screen, so its result goes
		// straight to onActivityResult rather than through receiveResult.
		shadowOf(activity).callOnActivityResult(27, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> placeList(activity).size() == 2);

		// Importing keeps the open map; the stops are added to it, not loaded in its place.
		assertEquals(third, activity.mapData.id);
		// Sorted as text, 52.4986 comes before 52.5302, so the stop from south is listed first.
		assertEquals(Arrays.asList(place(52.4986, 13.3918), place(52.5302, 13.3795)), placeList(activity));
	}
}
