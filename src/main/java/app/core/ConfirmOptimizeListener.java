package app.core;

import android.content.DialogInterface;

/**
 * Confirms a new optimisation of the route shown in the route sheet.
 */
public class ConfirmOptimizeListener implements DialogInterface.OnClickListener
{
	public final RouteViewFragment fragment;

	public ConfirmOptimizeListener(RouteViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((ActivityHolder) fragment.host).optimizeRoute(true);
	}
}
