/*
 * Stand-in for the backend of android.location.Geocoder (Google's geocoding server behind the
 * platform): a Robolectric shadow that answers from the gazetteer (stubs/gazetteer.geojson, read
 * by Gazetteer). Names are looked up by their words, coordinates by the nearest entries. The app
 * keeps calling android.location.Geocoder; the shadow is installed for every run through
 * src/test/resources/robolectric.properties (shadows=...).
 */
package com.garraren.maps.batchgeocode.stubserver;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGazetteerGeocoder
{
	@Implementation
	protected static boolean isPresent()
	{
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults)
	{
		return addresses(Gazetteer.search(locationName, maxResults));
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
	{
		return addresses(Gazetteer.nearest(latitude, longitude, maxResults));
	}

	private static List<Address> addresses(List<Gazetteer.Place> places)
	{
		List<Address> list = new ArrayList<>();
		for (Gazetteer.Place p : places)
		{
			Address a = new Address(Locale.getDefault());
			a.setFeatureName(p.name);
			a.setThoroughfare(p.street);
			a.setSubThoroughfare(p.housenumber);
			a.setPostalCode(p.postalcode);
			a.setLocality(p.locality);
			a.setAdminArea(p.region);
			a.setCountryName(p.country);
			a.setCountryCode(p.countryCode);
			a.setAddressLine(0, p.streetLine() + ", " + p.postalcode + " " + p.locality + ", " + p.country);
			a.setLatitude(p.lat);
			a.setLongitude(p.lng);
			list.add(a);
		}
		return list;
	}
}
