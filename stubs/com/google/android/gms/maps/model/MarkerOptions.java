// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MarkerOptions: the settings a marker is
// added with (GoogleMap.addMarker copies them into a Marker).
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	float zIndex;
	boolean draggable;

	public MarkerOptions position(LatLng position)
	{
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title)
	{
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet)
	{
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v)
	{
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions zIndex(float zIndex)
	{
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable)
	{
		this.draggable = draggable;
		return this;
	}
}
