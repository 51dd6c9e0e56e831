// Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings: keeps the on-map control switches
// the app sets.
package com.google.android.gms.maps;

public final class UiSettings
{
	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled = true;

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled()
	{
		return zoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled()
	{
		return myLocationButtonEnabled;
	}
}
