/*
 * Starts the app from its launcher intent under Robolectric with native graphics, follows the
 * launcher screen to the map screen and saves a picture of that screen. The launcher must finish
 * itself within the eleven seconds the looper is advanced and leave a recorded start of
 * ShowMapActivity. The map screen is then built from that intent and checked for its panes, bottom
 * bar and map.
 */
package com.garraren.maps.batchgeocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher intent, unpaid billing, then the map screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void launcherOpensTheMapScreen() throws Exception
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.garraren.maps.batchgeocode", LauncherActivity.class.getName());
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
		// Advancing the paused main looper's clock by 11 s runs callbacks posted with delays up to
		// that time, without real waiting.
		ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(launcher.get().isFinishing());
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(ShowMapActivity.class.getName(), next.getComponent().getClassName());

		// Robolectric only records the launcher's start, so the map screen is built from that
		// intent here.
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// Both panes are looked up in the platform fragment manager, not the support one.
		assertNotNull(map.getFragmentManager().findFragmentById(R.id.map_pane));
		assertNotNull(map.getFragmentManager().findFragmentById(R.id.list_pane));
		assertNotNull(map.findViewById(R.id.bottom_app_bar));
		assertNotNull(map.map);

		View root = map.getWindow().getDecorView();
		// The decor view has a size only after setup has laid it out; NATIVE graphics mode makes
		// draw() produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory; if target does not exist, opening the
		// stream throws and the test fails.
		try (FileOutputStream out = new FileOutputStream("target/map-screen.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
