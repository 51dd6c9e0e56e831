package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Date;

/**
 * Local "action_nav_done_pressed" on the map screen: marks the stop of the "poiid" extra done in
 * memory (the navigation service writes it to the database) and lets the map show it.
 */
public class NavDoneReceiver extends BroadcastReceiver
{
	public final ShowMapActivity activity;

	public NavDoneReceiver(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int poiId = intent.getIntExtra("poiid", -1);
		MarkerRecord stop = activity.markerRepository.getMarkerById(poiId);
		// The finish card (88999999) and unknown ids are no stops of this map.
		if (stop == null)
		{
			return;
		}
		stop.timing.isDone = true;
		stop.timing.doneAt = new Date();
		ShowMapActivity.focusMarker(activity, poiId);
	}
}
