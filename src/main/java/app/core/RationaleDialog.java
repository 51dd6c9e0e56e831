package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.R;

/**
 * Explains why the app asks for location access before the system asks for it.
 */
public final class RationaleDialog
{
	private RationaleDialog()
	{
	}

	/**
	 * "Next" confirms and "Not now" cancels; a cancelable dialog also cancels on Back or an outside
	 * touch.
	 */
	public static void show(Activity activity, final DialogCallback callback, boolean cancelable)
	{
		new AlertDialog.Builder(activity)
				.setView(R.layout.dialog_location_permission)
				.setCancelable(cancelable)
				.setPositiveButton(R.string.next, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onConfirm();
					}
				})
				.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						callback.onCancel();
					}
				})
				.show();
	}
}
