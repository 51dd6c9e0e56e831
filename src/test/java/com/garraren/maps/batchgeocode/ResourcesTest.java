/*
 * Checks that the app's marker layout inflates under AppTheme and exposes its label and image
 * views, so resources, theme and generated ids match.
 */
package com.garraren.maps.batchgeocode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's resource pipeline: the app's layout inflates under the app's theme, with its ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void appLayoutInflatesUnderAppTheme()
	{
		// Wrapping the application in AppTheme lets theme attributes referenced by the layout
		// resolve during inflation.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.lay_marker, null);
		TextView label = view.findViewById(R.id.tv_marker_label);
		assertNotNull(label);
		assertTrue(view.findViewById(R.id.img_marker) != null);
	}
}
