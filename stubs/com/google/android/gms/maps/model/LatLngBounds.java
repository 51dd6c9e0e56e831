// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLngBounds (+ Builder): a south-west /
// north-east box, Parcelable because the app sends a VisibleRegion holding one in an intent.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub has no equals or hashCode, unlike the SDK's LatLngBounds, which compares the two
 * corners; here two bounds with the same corners are unequal and hash apart.
 */
public final class LatLngBounds implements Parcelable
{
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		if (northeast.latitude < southwest.latitude)
		{
			throw new IllegalArgumentException("southern latitude exceeds northern latitude");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter()
	{
		double lat = (southwest.latitude + northeast.latitude) / 2.0d;
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (west > east)
		{
			east += 360.0d;
		}
		return new LatLng(lat, (west + east) / 2.0d);
	}

	@Override
	public String toString()
	{
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		southwest.writeToParcel(dest, flags);
		northeast.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>()
	{
		@Override
		public LatLngBounds createFromParcel(Parcel in)
		{
			LatLng sw = LatLng.CREATOR.createFromParcel(in);
			return new LatLngBounds(sw, LatLng.CREATOR.createFromParcel(in));
		}

		@Override
		public LatLngBounds[] newArray(int size)
		{
			return new LatLngBounds[size];
		}
	};

	public static final class Builder
	{
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder include(LatLng point)
		{
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west))
			{
				west = lng;
				east = lng;
			}
			else if (!contains(lng))
			{
				// widen towards the nearer side, as the SDK does
				if (((west - lng) + 360.0d) % 360.0d < ((lng - east) + 360.0d) % 360.0d)
				{
					west = lng;
				}
				else
				{
					east = lng;
				}
			}
			return this;
		}

		private boolean contains(double lng)
		{
			return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
		}

		public LatLngBounds build()
		{
			if (Double.isNaN(west))
			{
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
