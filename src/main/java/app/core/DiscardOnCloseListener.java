package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

/**
 * "Discard" of the marker editor's close question: closes without saving (a new marker is removed).
 */
public class DiscardOnCloseListener implements DialogInterface.OnClickListener
{
	public final MarkerEditDialog dialog;

	public DiscardOnCloseListener(MarkerEditDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialog.cancelEdit();
	}
}
