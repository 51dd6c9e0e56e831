package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * OK of the optimise / recalculate choice shown when stops are already done: item 0 routes only the
 * stops not done yet (the done ones move to the pending ids), item 1 starts again from the first
 * stop (done flags cleared).
 */
public class OptimizeConfirmListener implements DialogInterface.OnClickListener
{
	public final ShowMapActivity activity;
	public final boolean isOptimize;

	public OptimizeConfirmListener(ShowMapActivity activity, boolean isOptimize)
	{
		this.activity = activity;
		this.isOptimize = isOptimize;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0)
		{
			ShowMapActivity.moveSelectedToShown(activity, isOptimize);
		}
		else
		{
			ShowMapActivity.clearSelectedFlags(activity);
			activity.updateLayersSafely(isOptimize);
		}
	}
}
