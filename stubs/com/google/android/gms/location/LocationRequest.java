// Stand-in for Play services' com.google.android.gms.location.LocationRequest: how often and how precisely the
// FusedLocationProviderClient stand-in asks the platform LocationManager for fixes.
package com.google.android.gms.location;

public final class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval;
	long fastestInterval;
	boolean explicitFastestInterval;
	long expirationTime;
	int numUpdates;
	float smallestDisplacement;
	long maxWaitTime;

	public LocationRequest(int priority, long interval, long fastestInterval, boolean explicitFastestInterval, long expirationTime,
			int numUpdates, float smallestDisplacement, long maxWaitTime)
	{
		this.priority = priority;
		this.interval = interval;
		this.fastestInterval = fastestInterval;
		this.explicitFastestInterval = explicitFastestInterval;
		this.expirationTime = expirationTime;
		this.numUpdates = numUpdates;
		this.smallestDisplacement = smallestDisplacement;
		this.maxWaitTime = maxWaitTime;
	}

	/** The SDK's defaults: balanced power, every hour, at most every 10 minutes. */
	public static LocationRequest create()
	{
		return new LocationRequest(102, 3600000L, 600000L, false, Long.MAX_VALUE, Integer.MAX_VALUE, 0.0f, 0L);
	}

	/**
	 * Any int is stored here, unlike the SDK, which throws IllegalArgumentException for a priority
	 * it does not define.
	 */
	public LocationRequest setPriority(int priority)
	{
		this.priority = priority;
		return this;
	}

	/**
	 * A negative interval is stored here, whereas the SDK rejects it with
	 * IllegalArgumentException.
	 */
	public LocationRequest setInterval(long millis)
	{
		interval = millis;
		if (!explicitFastestInterval)
		{
			fastestInterval = (long) (millis / 6.0d);
		}
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		explicitFastestInterval = true;
		fastestInterval = millis;
		return this;
	}
}
