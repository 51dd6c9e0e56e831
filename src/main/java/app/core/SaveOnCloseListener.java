package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

/**
 * "Save" of the marker editor's close question: saves the marker and closes, as the save button.
 */
public class SaveOnCloseListener implements DialogInterface.OnClickListener
{
	public final MarkerEditDialog dialog;

	public SaveOnCloseListener(MarkerEditDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialog.saveMarker();
		dialog.hideKeyboard();
		dialog.dismiss();
	}
}
