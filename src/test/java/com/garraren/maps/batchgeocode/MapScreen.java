package com.garraren.maps.batchgeocode;

import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.core.content.FileProvider;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests do on the map screen as a user would, and the waits for the app's threads. */
final class MapScreen
{
	private MapScreen()
	{
	}

	/** Runs the main looper until done holds, failing after a minute. */
	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(50))
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Taps an item of the options menu the way the action bar builds it (id 0: only builds it). */
	static Menu tapMenu(ShowMapActivity activity, int id)
	{
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		if (id != 0)
		{
			activity.onOptionsItemSelected(menu.findItem(id));
			ShadowLooper.idleMainLooper();
		}
		return menu;
	}

	/** FileProvider keeps its roots in a static cache, while each test gets new folders. */
	static void resetFileProvider() throws Exception
	{
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}
}
