package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Puts an added stop on the map at its position (posted to the UI thread).
 */
public class ShowMarkerRunnable implements Runnable
{
	public final ShowMapActivity activity;
	public final LatLng position;
	public final MarkerRecord marker;

	public ShowMarkerRunnable(ShowMapActivity activity, LatLng position, MarkerRecord marker)
	{
		this.activity = activity;
		this.position = position;
		this.marker = marker;
	}

	@Override
	public void run()
	{
		activity.addMarkerAt(position, marker.id);
	}
}
