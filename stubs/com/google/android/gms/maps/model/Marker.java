// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker: a marker kept in its GoogleMap's
// list with the state the app sets and reads (position, title, snippet, icon, anchor, visibility, info window).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker
{
	private final GoogleMap map;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;
	private boolean visible = true;

	public Marker(GoogleMap map, MarkerOptions options)
	{
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public void setPosition(LatLng position)
	{
		this.position = position;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSnippet()
	{
		return snippet;
	}

	public void setSnippet(String snippet)
	{
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon)
	{
		this.icon = icon;
	}

	public void setAnchor(float u, float v)
	{
		anchorU = u;
		anchorV = v;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		if (!visible)
		{
			hideInfoWindow();
		}
	}

	/**
	 * This stub makes the marker the map's info-window marker even while it is hidden, unlike the
	 * SDK's Marker, which shows the window only if isVisible() is true.
	 */
	public void showInfoWindow()
	{
		map.infoWindowMarker = this;
	}

	public void hideInfoWindow()
	{
		if (map.infoWindowMarker == this)
		{
			map.infoWindowMarker = null;
		}
	}

	public boolean isInfoWindowShown()
	{
		return map.infoWindowMarker == this;
	}

	public void remove()
	{
		hideInfoWindow();
		map.markers.remove(this);
	}
}
