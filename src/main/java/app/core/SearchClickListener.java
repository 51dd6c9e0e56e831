package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The action bar's search box: opens the search screen (after the location explanation when the
 * permission is missing).
 */
public class SearchClickListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public SearchClickListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.ensureLocationThen(false);
	}
}
