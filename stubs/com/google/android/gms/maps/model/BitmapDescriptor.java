// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor: the image of a marker,
// kept as the bitmap or drawable resource it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor
{
	public final Bitmap bitmap;
	public final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId)
	{
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
