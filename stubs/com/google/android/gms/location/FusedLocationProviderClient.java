// Stand-in for Play services' com.google.android.gms.location.FusedLocationProviderClient (the fused provider
// runs in the Play services app): answers from the platform LocationManager's enabled providers. The last
// location comes as a real play-services-tasks Task; updates go to the LocationCallback on the given looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
	private final LocationManager locationManager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context)
	{
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last-known fix of the enabled providers, or null; needs a location permission. */
	public Task<Location> getLastLocation()
	{
		Location best = null;
		for (String provider : locationManager.getProviders(true))
		{
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
			{
				best = location;
			}
		}
		return Tasks.forResult(best);
	}

	/** The name ShowMapActivity calls for getLastLocation. */
	public Task<Location> lastLocation()
	{
		return getLastLocation();
	}

	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
	{
		removeLocationUpdates(callback);
		LocationListener listener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			@Override
			public void onProviderEnabled(String provider)
			{
			}

			@Override
			public void onProviderDisabled(String provider)
			{
			}
		};
		for (String provider : locationManager.getProviders(true))
		{
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
			{
				locationManager.requestLocationUpdates(provider, request.fastestInterval, request.smallestDisplacement, listener,
						looper != null ? looper : Looper.getMainLooper());
			}
		}
		listeners.put(callback, listener);
		return Tasks.forResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback)
	{
		LocationListener listener = listeners.remove(callback);
		if (listener != null)
		{
			locationManager.removeUpdates(listener);
		}
		return Tasks.forResult(null);
	}
}
