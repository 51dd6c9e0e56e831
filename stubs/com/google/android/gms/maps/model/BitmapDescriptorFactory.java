// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptorFactory: makes the
// BitmapDescriptor stand-ins from a bitmap or a drawable resource; the SDK's hue constants.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory
{
	public static final float HUE_YELLOW = 60.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_BLUE = 240.0f;
	public static final float HUE_VIOLET = 270.0f;
	public static final float HUE_MAGENTA = 300.0f;

	private BitmapDescriptorFactory()
	{
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap)
	{
		return new BitmapDescriptor(bitmap, 0);
	}

	public static BitmapDescriptor fromResource(int resourceId)
	{
		return new BitmapDescriptor(null, resourceId);
	}
}
