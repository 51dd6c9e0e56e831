/*
 * Checks the address scanners end to end under Robolectric with native graphics, so text drawn
 * into real bitmaps can be recognised. The multi-address scanner is fed a PNG of printed lines and
 * must list one row per address block. Its Done either saves the geocoded stops to the map's
 * Marker rows or opens the not-geocoded sheet. The single scanner is reached through route details
 * and search, takes a bitmap as the camera's answer, and returns the geocoded Address, also after
 * the activity is recreated. Expected places come from the Gazetteer and are compared as rounded
 * coordinate strings.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.net.Uri;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentScannedNotGocodedDialog;
import com.garraren.maps.batchgeocode.search.RouteDetailsActivityMain;
import com.garraren.maps.batchgeocode.search.SearchActivity;
import com.garraren.maps.batchgeocode.stubserver.Gazetteer;
import com.garraren.maps.batchgeocode.textai.main.AddressScannerActivity;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.core.MarkerDatabaseHelper;
import o.ImportManager;

/** The address scanners: printed addresses read by the recogniser (Tesseract) become stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest
{
	/** Black print on white, large; an empty line leaves a gap between blocks. */
	private static Bitmap printed(String... lines)
	{
		// Height fits every line: baselines sit at 120 + 90·i, so six lines need 680 px, with room
		// below the last.
		Bitmap bitmap = Bitmap.createBitmap(1400, 140 + 90 * lines.length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(60);
		for (int i = 0; i < lines.length; i++)
		{
			canvas.drawText(lines[i], 60, 120 + 90 * i, paint);
		}
		return bitmap;
	}

	private static String place(double lat, double lng)
	{
		// Locale.US forces a dot as decimal mark. Five decimals let database values and marker
		// positions compare equal as strings.
		return String.format(Locale.US, "%.5f,%.5f", lat, lng);
	}

	private static String gazetteer(String name)
	{
		// Throws for a name the Gazetteer lacks, so a typo fails loudly.
		for (Gazetteer.Place p : Gazetteer.places())
		{
			if (p.name.equals(name))
			{
				return place(p.lat, p.lng);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Places of the map's saved stops. */
	private static Set<String> saved(ShowMapActivity map)
	{
		Set<String> out = new HashSet<>();
		// Reads every Marker row of this map, not only the newest.
		try (Cursor c = MarkerDatabaseHelper.getInstance(map).getReadableDatabase()
				.rawQuery("select lat, lon from Marker where p_id=?", new String[]{Long.toString(map.mapData.id)}))
		{
			while (c.moveToNext())
			{
				out.add(place(c.getDouble(0), c.getDouble(1)));
			}
		}
		return out;
	}

	/** The multi-address scanner from its manifest entry, given the image; waits for the recogniser. */
	private static MultiAddressScannerResultsActivity scan(Bitmap image) throws Exception
	{
		// The image is written as a lossless PNG in the cache dir and passed by file URI in
		// extra_data_uri.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiAddressScannerResultsActivity.class)
				.putExtra("extra_data_uri", Uri.fromFile(file));
		MultiAddressScannerResultsActivity scanner = Robolectric.buildActivity(MultiAddressScannerResultsActivity.class, intent).setup().get();
		// The test treats the import dialog being cleared as the end of recognition.
		waitFor(() -> ImportManager.INSTANCE.dialog == null);
		return scanner;
	}

	@Test
	public void multiScannerListsTheAddressesAndDoneAddsThemToTheMap() throws Exception
	{
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Starts from what the map already holds, so only the two scanned additions are checked.
		Set<String> expected = saved(map);
		expected.add(gazetteer("Berlin Hauptbahnhof"));
		expected.add(gazetteer("Konzerthaus Berlin"));

		// Two empty lines split the print into two address blocks, giving two rows.
		MultiAddressScannerResultsActivity scanner = scan(printed("Europaplatz 1", "10557 Berlin", "", "", "Gendarmenmarkt 2", "10117 Berlin"));
		assertEquals(2, scanner.lvStops.getAdapter().getCount());
		assertEquals(scanner.getString(R.string.stops) + " 2", scanner.stopsText.getText().toString());

		scanner.parseBtnDone.performClick();
		// Done finishes the scanner once the stops are saved; the rows are checked after that.
		waitFor(scanner::isFinishing);
		assertEquals(expected, saved(map));

		// the map, opened again, draws them
		ShowMapActivity reopened = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Set<String> drawn = new HashSet<>();
		for (Marker marker : reopened.map.markers)
		{
			drawn.add(place(marker.getPosition().latitude, marker.getPosition().longitude));
		}
		assertTrue(drawn.toString(), drawn.containsAll(expected));
	}

	@Test
	public void textWithoutAddressesOpensTheNotGeocodedSheet() throws Exception
	{
		Robolectric.buildActivity(ShowMapActivity.class).setup();
		ShadowLooper.idleMainLooper();
		MultiAddressScannerResultsActivity scanner = scan(printed("Quick brown fox", "jumps over the lazy dog"));
		// Text with no address still gives one row, which later fails geocoding.
		assertEquals(1, scanner.lvStops.getAdapter().getCount());

		scanner.parseBtnDone.performClick();
		// The not-geocoded sheet is shown under the tag "tag_bsfsng"; its title counts 1
		// ungeocoded out of 1, and the scanner stays open.
		waitFor(() -> scanner.getSupportFragmentManager().findFragmentByTag("tag_bsfsng") != null);
		BottomFragmentScannedNotGocodedDialog sheet = (BottomFragmentScannedNotGocodedDialog) scanner.getSupportFragmentManager().findFragmentByTag("tag_bsfsng");
		assertEquals(scanner.getString(R.string.no_addresses_found) + " 1/1",
				((TextView) sheet.getView().findViewById(R.id.text_not_geocoded_title)).getText().toString());
		assertTrue(!scanner.isFinishing());
	}

	@Test
	public void scanButtonPicksThePrintedAddress() throws Exception
	{
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Set<String> expected = saved(map);
		expected.add(gazetteer("Potsdamer Platz"));

		// MAP_ID ties the details screen, and through it the search, to this map.
		Intent open = new Intent(map, RouteDetailsActivityMain.class).putExtra("MAP_ID", map.mapData.id);
		RouteDetailsActivityMain details = Robolectric.buildActivity(RouteDetailsActivityMain.class, open).setup().get();
		details.getSupportActionBar().getCustomView().findViewById(R.id.main_scanaddress_searchlist).performClick();
		Intent searchIntent = shadowOf(details).getNextStartedActivityForResult().intent;
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
		// Search starts the scanner at once for a result; the test follows the recorded intents
		// screen by screen.
		Intent scanIntent = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(AddressScannerActivity.class.getName(), scanIntent.getComponent().getClassName());

		// the camera's answer is the photo of the printed line
		AddressScannerActivity scanner = Robolectric.buildActivity(AddressScannerActivity.class, scanIntent).setup().get();
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		// The camera's result carries the photo as a Bitmap under "data".
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", printed("Potsdamer Platz 1, 10785 Berlin")));
		waitFor(scanner::isFinishing);
		Address address = shadowOf(scanner).getResultIntent().getParcelableExtra("ADDRESS");
		assertEquals(gazetteer("Potsdamer Platz"), place(address.getLatitude(), address.getLongitude()));

		// Hands the scanner's result code and intent back to search as the system would; search
		// then adds one stop to the map.
		shadowOf(search).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(1, search.addedPoiIds.size());
		assertEquals(expected, saved(map));
	}

	@Test
	public void scannedAddressComesBackAfterTheScreenTurns() throws Exception
	{
		ActivityController<AddressScannerActivity> controller = Robolectric.buildActivity(AddressScannerActivity.class).setup();
		// The camera request is started before recreation; its request code is kept to deliver the
		// result afterwards.
		int camera = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
		controller.recreate();
		AddressScannerActivity scanner = controller.get();
		// The result goes through the recreated activity's result registry, so the scan works only
		// if the registration survived recreation.
		scanner.getActivityResultRegistry().dispatchResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", printed("Potsdamer Platz 1, 10785 Berlin")));
		waitFor(scanner::isFinishing);
		Address address = shadowOf(scanner).getResultIntent().getParcelableExtra("ADDRESS");
		assertEquals(gazetteer("Potsdamer Platz"), place(address.getLatitude(), address.getLongitude()));
	}
}
