package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Runs off the UI thread for a stop just placed on the map: looks up the address of its position,
 * stores it (naming an unnamed stop after it), then lets the map screen finish the stop.
 */
public class PrepareMarkerTask implements Runnable
{
	public final ShowMapActivity activity;
	public final int markerId;

	public PrepareMarkerTask(ShowMapActivity activity, int markerId)
	{
		this.activity = activity;
		this.markerId = markerId;
	}

	@Override
	public void run()
	{
		MarkerRecord marker = activity.markerRepository.getMarkerById(markerId);
		if (marker == null)
		{
			return;
		}
		String address = FormatUtils.formatAddress(Geocoder2.INSTANCE.getAddress(marker.latitude, marker.longitude));
		if (!address.isEmpty())
		{
			marker.setAddress(address);
			if (marker.title == null || marker.title.isEmpty())
			{
				marker.title = address;
			}
			PlanStore.saveMarker(activity, activity.mapData.id, marker);
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				onPrepared();
			}
		});
	}

	public void onPrepared()
	{
		activity.onMarkerPrepared(markerId);
	}
}
