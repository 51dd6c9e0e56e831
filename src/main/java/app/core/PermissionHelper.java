package app.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Location permission helpers of the map and start/end screens.
 */
public final class PermissionHelper
{
	private PermissionHelper()
	{
	}

	public static boolean shouldShowRationale(Activity activity, String permission)
	{
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * Shows the location explanation; the callback hears whether the user agreed or declined.
	 */
	public static void requestPermission(Activity activity, final PermissionCallback callback, boolean cancelable)
	{
		RationaleDialog.show(activity, new DialogCallback()
		{
			@Override
			public void onConfirm()
			{
				callback.onGranted();
			}

			@Override
			public void onCancel()
			{
				callback.onDenied();
			}
		}, cancelable);
	}
}
