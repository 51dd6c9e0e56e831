// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polyline: a line kept in its GoogleMap's
// list with its points until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
	private final GoogleMap map;
	private final List<LatLng> points;

	public Polyline(GoogleMap map, PolylineOptions options)
	{
		this.map = map;
		points = new ArrayList<>(options.points);
	}

	public List<LatLng> getPoints()
	{
		return new ArrayList<>(points);
	}

	public void remove()
	{
		map.polylines.remove(this);
	}
}
