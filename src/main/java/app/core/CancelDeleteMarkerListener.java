package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

/**
 * Cancel of the marker editor's delete question: the marker and the editor stay as they are.
 */
public class CancelDeleteMarkerListener implements DialogInterface.OnClickListener
{
	public CancelDeleteMarkerListener(MarkerEditDialog dialog)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
