package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * "Add location here" of the centre-pin mode: leaves the mode and adds a stop under the pin.
 */
public class MapPaneButtonListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public MapPaneButtonListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.hideMapPaneViews();
		if (activity.map != null)
		{
			activity.addMarkerAt(activity.map.getCameraPosition().target);
		}
	}
}
