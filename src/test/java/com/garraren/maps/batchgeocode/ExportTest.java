/*
 * Each test builds a map with mapWithTwoStops, starts one export or share from the options menu,
 * and reads the result back. The results are an .xls workbook, a .kml file parsed again with
 * KmlConverter, a shared map file reopened through onNewIntent, a PDF written by a shadow WebView,
 * and a route link resolved back to ShowMapActivity with a LocalServer answering. Group colours
 * are compared as maps of stop title to hue built by hues.
 */
package com.garraren.maps.batchgeocode;

import static com.garraren.maps.batchgeocode.MapScreen.resetFileProvider;
import static com.garraren.maps.batchgeocode.MapScreen.tapMenu;
import static com.garraren.maps.batchgeocode.MapScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;


import com.garraren.maps.batchgeocode.print.PdfGeneratorActivity;
import com.garraren.maps.batchgeocode.stubserver.LocalServer;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.BillingState;
import app.core.HttpRequest;
import app.core.MarkerDatabaseHelper;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;
import app.core.KmlConverter;
import app.core.PlacemarkRecord;
import com.calnetro.simpleKML.Serializer;

/** Exporting a map: Excel, KML, the map file, the PDF report and a shared route link. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest
{
	/** Two named stops: the Reichstag in a red style, the Fernsehturm in a blue one. */
	private static final String KML = "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>t</name>"
			+ "<Style id=\"red\"><IconStyle><color>ff0000ff</color></IconStyle></Style>"
			+ "<Style id=\"blue\"><IconStyle><color>ffff0000</color></IconStyle></Style>"
			+ "<Placemark><name>Reichstag</name><description>Platz der Republik</description><styleUrl>#red</styleUrl><Point><coordinates>13.37618,52.51862,0</coordinates></Point></Placemark>"
			+ "<Placemark><name>Fernsehturm</name><description>Alexanderplatz</description><styleUrl>#blue</styleUrl><Point><coordinates>13.40942,52.52082,0</coordinates></Point></Placemark>"
			+ "</Document></kml>";

	/** A map with a blue group (added by a paid user in the group manager) and the two stops of KML imported. */
	private static ShowMapActivity mapWithTwoStops()
	{
		ShowMapActivity activity = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The paid flag is set only while the group dialog runs. The finally block resets it even
		// if a step throws, so the rest of the test runs as a trial user.
		BillingState.INSTANCE.fullUnlocked = true;
		try
		{
			tapMenu(activity, R.id.menu_item_manage_groups);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_addGroup).performClick();
			AlertDialog group = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			((EditText) group.findViewById(R.id.edit_groupName)).setText("Blue");
			((Spinner) group.findViewById(R.id.spinner_icons)).setSelection(2);
			press(DialogInterface.BUTTON_POSITIVE);
		}
		finally
		{
			BillingState.INSTANCE.fullUnlocked = false;
		}
		// The KML is read from an in-memory stream of the constant, with null as the first
		// argument.
		activity.readKmlFile(null, new ByteArrayInputStream(KML.getBytes(StandardCharsets.UTF_8)));
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Clicks a button of the newest alert dialog, then runs the main-looper work the click posted.
	 */
	private static void press(int button)
	{
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Export dialog item (0 Excel, 1 GPX, 2 KML) → the written file. */
	private static File export(ShowMapActivity activity, int item, String extension)
	{
		// Exported files are searched for in the app's downloads folder by extension.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		tapMenu(activity, R.id.menu_item_export);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
		File[] files = dir.listFiles((d, name) -> name.endsWith(extension));
		// Exactly one file may match, so a second file of the same type already in the folder
		// fails the test.
		assertEquals(1, files.length);
		return files[0];
	}

	/** Stop title → hue of its group, for the stops not in skip. */
	private static Map<String, Float> hues(ShowMapActivity activity, Map<String, Float> skip)
	{
		// Titles are the keys, so two stops with the same title would become one entry.
		Map<String, Float> out = new HashMap<>();
		for (MarkerRecord m : activity.markerRepository.getMarkers())
		{
			out.put(m.getTitle(), MarkerGroupRegistry.INSTANCE.getHue(m.groupId));
		}
		out.keySet().removeAll(skip.keySet());
		return out;
	}

	/**
	 * Counts rows of the Project table, so a test can check that opening a link adds exactly one
	 * map.
	 */
	private static long projects(ShowMapActivity activity)
	{
		return DatabaseUtils.queryNumEntries(MarkerDatabaseHelper.getInstance(activity).getReadableDatabase(), "Project");
	}

	@Test
	public void excelExportHasTheRouteAndLocationsSheets() throws Exception
	{
		ShowMapActivity activity = mapWithTwoStops();
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(export(activity, 0, ".xls"))))
		{
			assertEquals("Route", book.getSheetName(0));
			HSSFSheet locations = book.getSheet("Locations");
			assertEquals("name", locations.getRow(0).getCell(0).getStringCellValue().toLowerCase());
			// Three rows means the header plus one row per stop, in import order.
			assertEquals(3, locations.getPhysicalNumberOfRows());
			assertEquals("Reichstag", locations.getRow(1).getCell(0).getStringCellValue());
			assertEquals("Fernsehturm", locations.getRow(2).getCell(0).getStringCellValue());
		}
	}

	@Test
	public void kmlExportKeepsEachStopsGroupColour() throws Exception
	{
		ShowMapActivity activity = mapWithTwoStops();
		Map<String, Float> before = hues(activity, new HashMap<>());
		assertEquals(MarkerGroupRegistry.HUE_VALUES[2], before.get("Fernsehturm"), 0);

		KmlConverter back = new KmlConverter();
		// The written file is parsed again, and collectFeatures fills placemarks. parseHue turns
		// each styleUrl back into a hue, so the round trip is compared per title.
		back.collectFeatures(new Serializer().read(export(activity, 2, ".kml")).getFeature());
		Map<String, Float> read = new HashMap<>();
		for (PlacemarkRecord placemark : back.placemarks)
		{
			read.put(placemark.name, back.parseHue(placemark.styleUrl));
		}
		assertEquals(before, read);
	}

	@Test
	public void sharedMapFileImportsBackWithItsTitleAndStops() throws Exception
	{
		ShowMapActivity activity = mapWithTwoStops();
		activity.mapTitle = "Tuesday round";
		resetFileProvider();

		tapMenu(activity, R.id.menu_item_share_via_email);
		// Older starts are cleared so that the next started intent is the one from the positive
		// button, which carries the send intent in EXTRA_INTENT.
		shadowOf(activity).clearNextStartedActivities();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.garraren.maps.batchgeocode.fileproviders", shared.getAuthority());

		// Hues are taken before clearAll, so the re-import can be compared against them.
		Map<String, Float> stops = hues(activity, new HashMap<>());
		activity.clearAll();
		// the open map screen (singleTask) gets the file as a new intent
		activity.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "application/octet-stream"));
		ShadowLooper.idleMainLooper();
		assertEquals("Tuesday round", activity.mapTitle);
		assertEquals(stops, hues(activity, new HashMap<>()));
	}

	@Test
	@Config(shadows = ShadowPrintingWebView.class)
	public void pdfReportShowsTheMapWithItsPinsAndCountsTheTrial() throws Exception
	{
		resetFileProvider();
		ShowMapActivity activity = mapWithTwoStops();
		tapMenu(activity, R.id.item_generate_pdf);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Skips every intent started before the PDF screen.
		while (!PdfGeneratorActivity.class.getName().equals(intent.getComponent().getClassName()))
		{
			intent = shadowOf(activity).getNextStartedActivity(); // the intro comes first
		}
		PdfGeneratorActivity pdf = Robolectric.buildActivity(PdfGeneratorActivity.class, intent).setup().get();
		String html = shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Reichstag") && html.contains("Fernsehturm"));
		Matcher pin = Pattern.compile("file:///android_asset/(pins/[^\"]+)").matcher(html);
		int pins = 0;
		for (; pin.find(); pins++)
		{
			// Each pins/ asset path in the HTML must exist, or open throws. At least two are
			// required, one per stop.
			pdf.getAssets().open(pin.group(1)).close();
		}
		assertTrue(pins >= 2);

		// The counter is read before the trial is used, so the check after the negative button
		// expects exactly one more.
		int used = PreferenceManager.getDefaultSharedPreferences(pdf).getInt("prefp1c", 0);
		((Button) pdf.findViewById(R.id.pdf_button)).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // "Use trial"
		assertEquals(used + 1, PreferenceManager.getDefaultSharedPreferences(pdf).getInt("prefp1c", 0));
		// the app's own folder needs no storage permission: the report is printed and offered to a viewer
		assertNull(shadowOf(pdf).getLastRequestedPermission());
		Intent view = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", view.getType());
		// The report is found in the app's external files folder under the last path segment of
		// the viewer's URI. It contains the stop names because the shadow writes the HTML bytes as
		// the document.
		File written = new File(pdf.getExternalFilesDir(null), view.getData().getLastPathSegment());
		assertTrue(new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8).contains("Fernsehturm"));
	}

	/** Robolectric's WebView has no renderer; this one prints the HTML it was given as the document. */
	@Implements(WebView.class)
	public static class ShadowPrintingWebView extends ShadowWebView
	{
		@Implementation
		protected PrintDocumentAdapter createPrintDocumentAdapter(final String documentName)
		{
			// The HTML is captured when the adapter is created, so it is whatever data was last
			// loaded into the WebView.
			final byte[] html = getLastLoadDataWithBaseURL().data.getBytes(StandardCharsets.UTF_8);
			return new PrintDocumentAdapter()
			{
				@Override
				public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras)
				{
					// Layout always finishes at once with default document info and reports the
					// content as changed.
					callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
				}

				@Override
				public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback)
				{
					try
					{
						new FileOutputStream(destination.getFileDescriptor()).write(html);
						// The requested page ranges are reported back as written.
						callback.onWriteFinished(pages);
					}
					catch (IOException e)
					{
						callback.onWriteFailed(e.getMessage());
					}
				}
			};
		}
	}

	@Test
	public void sharedRouteLinkOpensTheAppAndImportsTheRouteOnce() throws Exception
	{
		LocalServer server = LocalServer.start();
		// The property points HttpRequest at the stub server. The finally block clears it and
		// stops the server even when an assertion fails.
		System.setProperty(HttpRequest.BASE_URL_OVERRIDE, server.url);
		try
		{
			ShowMapActivity activity = mapWithTwoStops();
			shadowOf(activity).clearNextStartedActivities();
			tapMenu(activity, R.id.menu_item_share);
			press(DialogInterface.BUTTON_POSITIVE);
			// Sharing completes asynchronously, so the test waits until some activity has been
			// started.
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			// The first https URL in the shared HTML text is taken as the route link.
			Matcher link = Pattern.compile("https://\\S+").matcher(send.getStringExtra(Intent.EXTRA_HTML_TEXT));
			assertTrue(link.find());

			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group())).addCategory(Intent.CATEGORY_BROWSABLE);
			List<ResolveInfo> handlers = activity.getPackageManager().queryIntentActivities(view, 0);
			// Exactly one activity may accept the link as a browsable VIEW intent. Its class is
			// then set explicitly so that buildActivity starts it.
			assertEquals(1, handlers.size());
			view.setClassName(activity, handlers.get(0).activityInfo.name);
			long maps = projects(activity);
			ShowMapActivity opened = Robolectric.buildActivity(ShowMapActivity.class, view).setup().get();
			// After both stops appear, the sleep and the looper run give any second import time to
			// land. That would show as two new Project rows instead of one.
			waitFor(() -> hues(opened, new HashMap<>()).size() == 2);
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			assertEquals(maps + 1, projects(opened));
			assertEquals(hues(activity, new HashMap<>()), hues(opened, new HashMap<>()));
		}
		finally
		{
			System.clearProperty(HttpRequest.BASE_URL_OVERRIDE);
			server.stop();
		}
	}
}
