// Stand-in for Play services' com.google.android.gms.location.LocationAvailability: whether fixes can be had
// (the app only names the type in LocationCallback).
package com.google.android.gms.location;

public final class LocationAvailability
{
}
