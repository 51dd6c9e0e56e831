// Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdateFactory: builds the camera changes
// the app asks for (centre, centre + zoom, zoom, fit a box) on a Web-Mercator model of the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newLatLng(final LatLng target)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(GoogleMap map, CameraPosition current)
			{
				return new CameraPosition(target, current.zoom);
			}
		});
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(GoogleMap map, CameraPosition current)
			{
				return new CameraPosition(target, zoom);
			}
		});
	}

	public static CameraUpdate zoomTo(final float zoom)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(GoogleMap map, CameraPosition current)
			{
				return new CameraPosition(current.target, zoom);
			}
		});
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		return newLatLngBounds(bounds, 0, 0, padding);
	}

	/** width / height 0: the map view's size. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding)
	{
		return new CameraUpdate(new CameraUpdate.Change()
		{
			@Override
			public CameraPosition apply(GoogleMap map, CameraPosition current)
			{
				int w = (width > 0 ? width : map.viewWidth()) - 2 * padding;
				int h = (height > 0 ? height : map.viewHeight()) - 2 * padding;
				double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
				if (lngSpan < 0)
				{
					lngSpan += 360.0d;
				}
				double ySpan = Math.abs(GoogleMap.mercatorY(bounds.northeast.latitude) - GoogleMap.mercatorY(bounds.southwest.latitude));
				// world width in pixels at zoom z is tile * 2^z; the box's share of the world must fit in w x h
				double zx = lngSpan > 0 ? log2(Math.max(w, 1) / (map.tileSize() * lngSpan / 360.0d)) : Double.MAX_VALUE;
				double zy = ySpan > 0 ? log2(Math.max(h, 1) / (map.tileSize() * ySpan)) : Double.MAX_VALUE;
				double zoom = Math.min(zx, zy);
				if (zoom == Double.MAX_VALUE)
				{
					zoom = current.zoom;
				}
				return new CameraPosition(bounds.getCenter(), (float) zoom);
			}
		});
	}

	private static double log2(double v)
	{
		return Math.log(v) / Math.log(2.0d);
	}
}
