package app.core;

import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The bottom bar's menu button: opens the map screen's options menu.
 */
public class MenuClickListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public MenuClickListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.openOptionsMenu();
	}
}
