/*
 * Handles the item picked in the marker editor's photo menu; what which means depends on hasPhoto.
 * For an existing photo, index points into the dialog's photoButtons, and the listener shows,
 * deletes or saves that photo to the gallery. For the add button, it records the chosen action in
 * pendingPhotoAction before any permission request, so the action can continue from there once
 * request 5001 is answered. Any other item does nothing.
 */
package app.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garraren.maps.batchgeocode.marker.MarkerEditDialog;

/**
 * The marker editor's photo menu. For a photo: show, remove, save to gallery (permission request
 * 5004), cancel. For the add button: take photo, choose from library (permission request 5001,
 * continued from pendingPhotoAction), cancel.
 */
public class PhotoOptionsListener implements DialogInterface.OnClickListener
{
	public final MarkerEditDialog dialog;
	public final Context context;
	public final boolean hasPhoto;
	public final int index;

	public PhotoOptionsListener(MarkerEditDialog dialog, Context context, boolean hasPhoto, int index)
	{
		this.dialog = dialog;
		this.context = context;
		this.hasPhoto = hasPhoto;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		if (hasPhoto)
		{
			if (which == 0)
			{
				ImageView imageView = new ImageView(context);
				// The photo's file name is read from the tag of the button at index.
				imageView.setImageBitmap(MapUtils.loadPhoto(context, dialog.mapId, dialog.marker.id, (String) dialog.photoButtons.get(index).getTag()));
				new AlertDialog.Builder(context).setView(imageView).setPositiveButton(android.R.string.ok, null).show();
			}
			else if (which == 1)
			{
				dialog.deletePhoto();
			}
			else if (which == 2)
			{
				// WRITE_EXTERNAL_STORAGE counts as granted from Android 10 (Q) on, so the save
				// goes ahead there without a request.
				if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.Q))
				{
					dialog.savePhotoToGallery(index);
				}
				else
				{
					dialog.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5004);
				}
			}
		}
		else if (which == 0 || which == 1)
		{
			dialog.pendingPhotoAction = which == 0 ? MarkerEditDialog.PhotoAction.TAKE_PHOTO : MarkerEditDialog.PhotoAction.CHOOSE_FROM_LIBRARY;
			String permission = which == 0 ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE;
			// CAMERA gets Integer.MAX_VALUE as its level, so it is always really checked.
			// READ_EXTERNAL_STORAGE counts as granted from Android 13 (TIRAMISU) on; for example,
			// choosing the library on SDK 33 goes straight to pickPhotoFromGallery.
			if (!isGranted(permission, which == 0 ? Integer.MAX_VALUE : Build.VERSION_CODES.TIRAMISU))
			{
				dialog.requestPermissions(new String[]{permission}, 5001);
			}
			else if (which == 0)
			{
				dialog.takePhoto();
			}
			else
			{
				dialog.pickPhotoFromGallery();
			}
		}
	}

	/**
	 * Storage permissions are neither needed nor granted from the given SDK level on.
	 */
	public boolean isGranted(String permission, int notNeededFrom)
	{
		return Build.VERSION.SDK_INT >= notNeededFrom || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
