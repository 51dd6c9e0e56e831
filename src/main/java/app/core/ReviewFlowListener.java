package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Keeps the ReviewInfo that the in-app review request answers, for the review shown at the last
 * stop of a route.
 */
public class ReviewFlowListener implements MapEventListener
{
	public final ShowMapActivity activity;

	public ReviewFlowListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onEvent(MapEvent mapEvent)
	{
		if (mapEvent.isSuccessful())
		{
			activity.dataStore = (ReviewInfo) mapEvent.getResult();
		}
	}
}
