package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The first tap on the action bar's search box focuses it instead of clicking it: opens the search
 * screen as SearchClickListener does.
 */
public class SearchFocusListener implements View.OnFocusChangeListener
{
	public final ShowMapActivity activity;

	public SearchFocusListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			activity.ensureLocationThen(false);
		}
	}
}
