package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Runs off the UI thread after a stop was dragged: looks up and stores the address of its new
 * position, then redraws the stop and the list.
 */
public class MarkerUpdateTask extends PrepareMarkerTask
{
	public MarkerUpdateTask(ShowMapActivity activity, int markerId)
	{
		super(activity, markerId);
	}

	@Override
	public void onPrepared()
	{
		activity.updateMarkerOnMap(markerId);
		activity.refreshAddressList();
	}
}
