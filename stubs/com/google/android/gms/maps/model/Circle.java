// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Circle: a circle kept in its GoogleMap's
// list with its centre and radius until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle
{
	private final GoogleMap map;
	private final LatLng center;
	private final double radius;

	public Circle(GoogleMap map, CircleOptions options)
	{
		this.map = map;
		center = options.center;
		radius = options.radius;
	}

	public LatLng getCenter()
	{
		return center;
	}

	public double getRadius()
	{
		return radius;
	}

	public void remove()
	{
		map.circles.remove(this);
	}
}
