// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLng: a plain latitude/longitude value,
// Parcelable because the app passes it in intents. Same public fields and constructor as the SDK's
// (android-maps-utils, compiled against the SDK, reads latitude/longitude and calls new LatLng(double, double)).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		this.longitude = (-180.0d <= longitude && longitude < 180.0d) ? longitude : ((((longitude - 180.0d) % 360.0d) + 360.0d) % 360.0d) - 180.0d;
		this.latitude = Math.max(-90.0d, Math.min(90.0d, latitude));
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof LatLng))
		{
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public int hashCode()
	{
		long lat = Double.doubleToLongBits(latitude);
		long lng = Double.doubleToLongBits(longitude);
		return 31 * (31 + (int) (lat ^ (lat >>> 32))) + (int) (lng ^ (lng >>> 32));
	}

	@Override
	public String toString()
	{
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>()
	{
		@Override
		public LatLng createFromParcel(Parcel in)
		{
			return new LatLng(in.readDouble(), in.readDouble());
		}

		@Override
		public LatLng[] newArray(int size)
		{
			return new LatLng[size];
		}
	};
}
