package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;

/**
 * Adds the stops picked from another map (request 27) off the UI thread, then closes the progress
 * dialog that was shown before the thread started.
 */
public class StopsImportRunnable implements Runnable
{
	public final ShowMapActivity activity;
	public final ArrayList items;

	public StopsImportRunnable(ShowMapActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run()
	{
		ShowMapActivity.addMarkersFromList(activity, items);
		activity.progressDialog.dismiss();
	}
}
