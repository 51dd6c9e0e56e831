// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.PolylineOptions: the points and style a
// line is added with (GoogleMap.addPolyline copies them into a Polyline).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions
{
	final List<LatLng> points = new ArrayList<>();
	float width = 10.0f;
	int color = 0xff000000;
	float zIndex;

	public PolylineOptions add(LatLng point)
	{
		points.add(point);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> list)
	{
		for (LatLng point : list)
		{
			points.add(point);
		}
		return this;
	}

	public PolylineOptions width(float width)
	{
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color)
	{
		this.color = color;
		return this;
	}

	public PolylineOptions zIndex(float zIndex)
	{
		this.zIndex = zIndex;
		return this;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}
}
