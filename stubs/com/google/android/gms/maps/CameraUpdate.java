// Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate: a camera change made by
// CameraUpdateFactory, applied by GoogleMap.moveCamera / animateCamera to the map's current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate
{
	interface Change
	{
		CameraPosition apply(GoogleMap map, CameraPosition current);
	}

	final Change change;

	CameraUpdate(Change change)
	{
		this.change = change;
	}
}
