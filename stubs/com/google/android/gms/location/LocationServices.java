// Stand-in for Play services' com.google.android.gms.location.LocationServices: hands out the
// FusedLocationProviderClient stand-in, which answers from the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices
{
	private LocationServices()
	{
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
	{
		return new FusedLocationProviderClient(context);
	}
}
