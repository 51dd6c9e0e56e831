package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * What RouteOptTrialDialog's buttons act on: the map screen, and whether the optimisation starts
 * from the current location.
 */
public class RouteOptTrialListener implements RouteOptTrialDialog.TrialListener
{
	public final ShowMapActivity activity;
	public final boolean route;

	public RouteOptTrialListener(ShowMapActivity activity, boolean withLocation)
	{
		this.activity = activity;
		this.route = withLocation;
	}
}
