package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.search.ISearch;

/**
 * The action bar's microphone: opens the search screen, which starts its speech input (request
 * code 3001) and searches the spoken words.
 */
public class SpeakClickListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public SpeakClickListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.openSearch(false, ISearch.SEARCH_FEATURE_SPEAK);
	}
}
