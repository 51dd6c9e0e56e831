package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static com.garraren.maps.batchgeocode.MapScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;
import com.garraren.maps.batchgeocode.dataset.DatasetFilesActivity;
import com.garraren.maps.batchgeocode.stubserver.Gazetteer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.core.BrowserStartFragment;
import app.core.DatasetBrowserFragment;
import app.core.MarkerDatabaseHelper;

/** Adding stops from a spreadsheet: Add data → sample file → column mapping → stops on the map, in the store and saved. */
@RunWith(RobolectricTestRunner.class)
public class BatchImportTest
{
	/** Saved stops of the map: title → "lat,lon". */
	private static Map<String, String> saved(ShowMapActivity activity)
	{
		Map<String, String> out = new HashMap<>();
		try (Cursor c = MarkerDatabaseHelper.getInstance(activity).getReadableDatabase()
				.rawQuery("select info_title, lat, lon from Marker where p_id=?", new String[]{Long.toString(activity.mapData.id)}))
		{
			while (c.moveToNext())
			{
				out.put(c.getString(0), String.format(Locale.US, "%.5f,%.5f", c.getDouble(1), c.getDouble(2)));
			}
		}
		return out;
	}

	/**
	 * Add data → Samples → the file → columns as preselected from its headers → Done, as a user
	 * would; checks that every row of the sample is drawn, listed and saved at the expected place.
	 */
	private static void importSample(String file, Map<String, String> expectedPlaces) throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		int drawn = activity.map.markers.size();
		int listed = activity.markerRepository.getMarkers().size();
		Map<String, String> expected = saved(activity);
		int before = expected.size();
		expected.putAll(expectedPlaces);

		// Add data → the data set screen (request 24)
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_item_add_data));
		Intent filesIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		DatasetFilesActivity files = Robolectric.buildActivity(DatasetFilesActivity.class, filesIntent).setup().get();
		ShadowLooper.idleMainLooper();

		// Samples tab (copied there from the assets): tap the file
		DatasetBrowserFragment samples = (DatasetBrowserFragment) files.pagerAdapter.fragments.get(1);
		int row = 0;
		while (!samples.entries.get(row).text.equals(file))
		{
			row++;
		}
		samples.listView.performItemClick(null, row, row);
		Intent configureIntent = shadowOf(files).getNextStartedActivityForResult().intent;

		// Column mapping, then Done
		final DatasetConfigureActivity configure = Robolectric.buildActivity(DatasetConfigureActivity.class, configureIntent).setup().get();
		waitFor(() -> configure.spinnerAddress.getAdapter() != null);
		configure.doneButton.performClick();
		waitFor(configure::isFinishing);
		shadowOf(files).receiveResult(configureIntent, shadowOf(configure).getResultCode(), shadowOf(configure).getResultIntent());
		assertTrue(files.isFinishing());

		// Back on the map
		shadowOf(activity).receiveResult(filesIntent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		int rows = expectedPlaces.size();
		assertEquals(before + rows, expected.size());
		assertEquals(expected, saved(activity));
		assertEquals(listed + rows, activity.markerRepository.getMarkers().size());
		assertEquals(drawn + rows, activity.map.markers.size());
	}

	/** Name → "lat,lon" for the rows of a sample file, the place taken from the given columns or, when -1, from the gazetteer. */
	private static Map<String, String> places(String file, int latColumn, int lonColumn) throws Exception
	{
		Map<String, String> out = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("samples/" + file), StandardCharsets.UTF_8)))
		{
			in.readLine();
			for (String line; (line = in.readLine()) != null; )
			{
				String[] cells = line.split(",");
				if (latColumn >= 0)
				{
					out.put(cells[0], String.format(Locale.US, "%.5f,%.5f", Double.parseDouble(cells[latColumn]), Double.parseDouble(cells[lonColumn])));
				}
				for (Gazetteer.Place p : Gazetteer.places())
				{
					if (latColumn < 0 && p.name.equals(cells[0]))
					{
						out.put(cells[0], String.format(Locale.US, "%.5f,%.5f", p.lat, p.lng));
					}
				}
			}
		}
		return out;
	}

	@Test
	public void addressesAreGeocodedIntoStops() throws Exception
	{
		importSample("addresses.csv", places("addresses.csv", -1, -1));
	}

	@Test
	public void rowsWithCoordinatesBecomeStopsDirectly() throws Exception
	{
		importSample("coordinates.csv", places("coordinates.csv", 5, 6));
	}

	/** Browse: the file picker lets the user mark several files; two marked ones open the first for column mapping. */
	@Test
	public void twoPickedFilesOpenTheFirstForMapping() throws Exception
	{
		DatasetFilesActivity files = Robolectric.buildActivity(DatasetFilesActivity.class).setup().get();
		files.viewPager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		((BrowserStartFragment) files.pagerAdapter.fragments.get(2)).openButton.performClick();
		Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		Uri first = Uri.fromFile(new File(files.getCacheDir(), "first.csv"));
		ClipData picked = ClipData.newRawUri("", first);
		picked.addItem(new ClipData.Item(Uri.fromFile(new File(files.getCacheDir(), "second.csv"))));
		Intent result = new Intent();
		result.setClipData(picked);
		shadowOf(files).receiveResult(picker, Activity.RESULT_OK, result);
		Intent configure = shadowOf(files).getNextStartedActivityForResult().intent;
		assertEquals(DatasetConfigureActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals(first, configure.getParcelableExtra("extra_data_uri"));
	}

	/** Pasted rows: the column mapping, left for another app and shown again, keeps the column the user chose. */
	@Test
	public void chosenColumnStaysWhenTheMappingComesBack() throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatasetConfigureActivity.class)
				.putExtra("extra_data_copy_paste", "Name,Street,City\nStation,Europaplatz 1,Berlin\n");
		ActivityController<DatasetConfigureActivity> controller = Robolectric.buildActivity(DatasetConfigureActivity.class, intent).setup();
		DatasetConfigureActivity configure = controller.get();
		waitFor(() -> configure.spinnerAddress.getAdapter() != null);
		int chosen = (configure.spinnerAddress.getSelectedItemPosition() + 1) % configure.spinnerAddress.getCount();
		configure.spinnerAddress.setSelection(chosen);

		controller.pause().stop().restart().start().resume();
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.execute(queued::countDown); // after any reading that the start queued
		waitFor(() -> queued.getCount() == 0);
		assertEquals(chosen, configure.spinnerAddress.getSelectedItemPosition());
	}

	/** After an update of the app the samples folder, kept from the earlier version, gets this version's files. */
	@Test
	public void anUpdateBringsTheSamplesIntoTheKeptFolder() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File samples = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "BatchGeocode");
		assertTrue(samples.mkdirs());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("asset_version", "7.20.01.001").commit();
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		tapMenu(activity, R.id.menu_item_add_data);
		assertTrue(new File(samples, "addresses.csv").exists());
	}
}
