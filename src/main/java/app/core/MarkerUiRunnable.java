package app.core;

import android.location.Address;
import android.util.SparseArray;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Draws a stop that the batch geocoder has just stored (posted to the UI thread).
 */
public class MarkerUiRunnable implements Runnable
{
	public final ShowMapActivity activity;
	public final MarkerRecord marker;

	public MarkerUiRunnable(ShowMapActivity activity, SparseArray<Address> addresses, MarkerRecord marker)
	{
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void run()
	{
		activity.updateMarkerOnMap(marker.id);
	}
}
