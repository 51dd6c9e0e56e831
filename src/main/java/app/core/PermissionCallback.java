package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Hears whether the user agreed to the location explanation of PermissionHelper.requestPermission.
 * Made for an activity, agreeing asks the system for fine location under request 61.
 */
public class PermissionCallback
{
	public final Activity activity;

	public PermissionCallback()
	{
		this(null);
	}

	public PermissionCallback(Activity activity)
	{
		this.activity = activity;
	}

	public void onGranted()
	{
		ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 61);
	}

	public void onDenied()
	{
	}
}
