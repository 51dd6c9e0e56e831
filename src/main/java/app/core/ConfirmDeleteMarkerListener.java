package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

/**
 * OK of the marker editor's delete question: the map removes the marker (store, database, map,
 * undo entry); without a map the store alone removes it. The editor closes.
 */
public class ConfirmDeleteMarkerListener implements DialogInterface.OnClickListener
{
	public final MarkerEditDialog dialog;
	public final int markerId;

	public ConfirmDeleteMarkerListener(MarkerEditDialog dialog, int markerId)
	{
		this.dialog = dialog;
		this.markerId = markerId;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		if (dialog.listener != null)
		{
			ShowMapActivity.deleteMarker(((ShowMapActivity.MapMarkerEditListener) dialog.listener).getActivity(), markerId);
		}
		else
		{
			MapMarkerStore.getInstance().removeById(dialog.getContext(), dialog.mapId, markerId);
		}
		dialog.hideKeyboard();
		dialog.dismiss();
	}
}
