// Stand-in for the Places SDK's com.google.android.libraries.places.api.model.RectangularBounds: a search-bias
// box made from a LatLngBounds.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds
{
	private final LatLngBounds bounds;

	private RectangularBounds(LatLngBounds bounds)
	{
		this.bounds = bounds;
	}

	public static RectangularBounds newInstance(LatLngBounds bounds)
	{
		return new RectangularBounds(bounds);
	}
}
