// Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings: keeps the on-map control switches
// the app sets.
package com.google.android.gms.maps;

public final class UiSettings
{
	public boolean zoomControlsEnabled;
	public boolean myLocationButtonEnabled = true;

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}
}
