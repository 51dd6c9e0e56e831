package app.core;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Date;

/**
 * The popup menu of a route row whose stop is not done: mark it done, edit it, or take it off the
 * route.
 */
public class RowMenuListener implements PopupMenu.OnMenuItemClickListener
{
	public final RouteListAdapter adapter;
	public final int stopId;

	public RowMenuListener(RouteListAdapter adapter, int stopId)
	{
		this.adapter = adapter;
		this.stopId = stopId;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem)
	{
		RouteViewFragment fragment = (RouteViewFragment) adapter.listener;
		MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(stopId);
		if (marker == null)
		{
			return true;
		}
		switch (menuItem.getItemId())
		{
			case R.id.route_row_done:
				// as the row's Done button
				marker.timing.doneAt = new Date();
				marker.timing.isDone = true;
				fragment.onRouteChanged(stopId);
				adapter.notifyDataSetChanged();
				break;
			case R.id.route_row_edit:
				RouteListAdapter.showEditDialog(adapter, stopId);
				break;
			case R.id.route_row_remove:
				ShowMapActivity activity = ((ActivityHolder) fragment.host).activity;
				activity.removeAddress(marker);
				activity.updateMarkerOnMap(stopId);
				break;
		}
		return true;
	}
}
