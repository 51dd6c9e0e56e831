// Stand-in for Play services' com.google.android.gms.location.LocationResult: a batch of fixes, oldest first.
// `c` is the empty list under the SDK's minified name, read by app.core.LocationResultCreator.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult
{
	public static final List<Location> c = Collections.emptyList();

	private final List<Location> locations;

	public LocationResult(List<Location> locations)
	{
		this.locations = locations;
	}

	/** The newest fix, or null. */
	public Location getLastLocation()
	{
		return locations.isEmpty() ? null : locations.get(locations.size() - 1);
	}
}
