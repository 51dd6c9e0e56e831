// Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback: told when the map of a
// MapFragment stand-in is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
