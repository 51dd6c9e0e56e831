/*
 * Tests of the map screen's first start and of the screens reached from its menu. map builds a map
 * screen and runs its posted work. started drains every intent the activity has started. open
 * drains those first, then drives the menu through a RoboMenu and builds the screen of the single
 * intent that follows. That way an intent from setup, such as the intro, is never mistaken for the
 * menu's.
 */
package com.garraren.maps.batchgeocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.garraren.maps.batchgeocode.intro.AppIntro3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.BillingState;

/** The intro on the first start only; settings, About and the upgrade screen from the map's menu. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest
{
	private static ShowMapActivity map()
	{
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return map;
	}

	/** Class names of the screens started so far (for a result or not), oldest first. */
	private static List<String> started(Activity from)
	{
		List<String> names = new ArrayList<>();
		ShadowActivity.IntentForResult next;
		// Each call takes the intent off the shadow's queue, so the loop ends at null with the
		// queue empty.
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null)
		{
			// An intent without an explicit component is listed by its action instead.
			names.add(next.intent.getComponent() == null ? next.intent.getAction() : next.intent.getComponent().getClassName());
		}
		return names;
	}

	/** Taps a menu item and builds the screen it starts. */
	private static <T extends Activity> T open(ShowMapActivity map, int item, Class<T> screen)
	{
		// Emptying the queue first makes getNextStartedActivity below return the intent this menu
		// item started.
		started(map);
		Menu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu runs after onCreateOptionsMenu so the items have the state they
		// would have on screen.
		map.onPrepareOptionsMenu(menu);
		map.onOptionsItemSelected(menu.findItem(item));
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void introOnTheFirstStartOnly()
	{
		ShowMapActivity first = map();
		assertTrue(started(first).contains(AppIntro3.class.getName()));
		ShowMapActivity second = map();
		assertFalse(started(second).contains(AppIntro3.class.getName()));
	}

	@Test
	public void settingsDistanceUnitReachesTheMapAndAnOddVisitTimeIsRefused()
	{
		ShowMapActivity map = map();
		SettingsActivity settings = open(map, R.id.menu_item_settings, SettingsActivity.class);
		ShadowLooper.idleMainLooper();
		PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);

		fragment.findPreference("preferenceDistanceUnit").performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);  // Kilometers
		ShadowLooper.idleMainLooper();
		assertEquals("Kilometers", fragment.findPreference("preferenceDistanceUnit").getSummary().toString());

		fragment.findPreference("preferenceVisitTimeMinutes").performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog visit = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) visit.findViewById(android.R.id.edit)).setText("-5");
		visit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(settings.getString(R.string.please_setup_reasonable_value), ShadowToast.getTextOfLatestToast());
		// The default passed is also "2", so this passes whether the key is absent or still "2".
		// Only a stored "-5" or other value fails it.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(map).getString("preferenceVisitTimeMinutes", "2"));
		assertEquals("2 min", fragment.findPreference("preferenceVisitTimeMinutes").getSummary().toString());

		settings.finish();
		// The result comes back as cancelled, as when Settings is left with Back. After it, the
		// map must use a factor of 1 and store distanceType 1 for kilometres.
		shadowOf(map).receiveResult(new Intent(map, SettingsActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(1f, ShowMapActivity.distanceUnitFactor, 1e-6);
		assertEquals(1f, PreferenceManager.getDefaultSharedPreferences(map).getFloat("distanceType", 0), 1e-6);
	}

	@Test
	public void aboutShowsVersionAndTrialLicence()
	{
		AboutActivity about = open(map(), R.id.menu_item_about, AboutActivity.class);
		assertEquals("7.21.04.072", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals("Trial license", ((TextView) about.findViewById(R.id.about_licensetype)).getText().toString());
	}

	@Test
	public void upgradeScreenUnpaidWaitsForProductsThatNeverCome()
	{
		UpgradeActivity upgrade = open(map(), R.id.menu_item_buy, UpgradeActivity.class);
		// No products arrive in the test, so the wait dialog is still showing here. Cancelling it
		// must lead to the connection error dialog, with premium still false.
		ShadowLooper.idleMainLooper();
		ProgressDialog wait = upgrade.progressDialog;
		assertNotNull(wait);
		assertTrue(wait.isShowing());
		wait.cancel();
		ShadowLooper.idleMainLooper();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(upgrade.getString(R.string.gp_susbcriprion_connection_error),
				((TextView) error.findViewById(android.R.id.message)).getText().toString());
		assertFalse(BillingState.INSTANCE.premium);
	}
}
