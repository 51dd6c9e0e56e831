package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The bottom bar's route button: shows the route sheet, or hides it when it is showing.
 */
public class RouteClickListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public RouteClickListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (activity.detailFragment != null && activity.detailFragment.isVisible())
		{
			activity.hideRouteView();
		}
		else
		{
			activity.showBottomSheet(false);
		}
	}
}
