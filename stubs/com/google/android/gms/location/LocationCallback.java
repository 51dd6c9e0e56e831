// Stand-in for Play services' com.google.android.gms.location.LocationCallback: receives the fixes of a
// FusedLocationProviderClient stand-in. Both callbacks do nothing unless overridden.
package com.google.android.gms.location;

public abstract class LocationCallback
{
	public void onLocationResult(LocationResult result)
	{
	}

	public void onLocationAvailability(LocationAvailability availability)
	{
	}
}
