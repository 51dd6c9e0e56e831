// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.VisibleRegion: the box the camera shows
// (the app reads latLngBounds and sends the region in an intent, so it is Parcelable).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable
{
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds)
	{
		this.latLngBounds = latLngBounds;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		latLngBounds.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<VisibleRegion> CREATOR = new Parcelable.Creator<VisibleRegion>()
	{
		@Override
		public VisibleRegion createFromParcel(Parcel in)
		{
			return new VisibleRegion(LatLngBounds.CREATOR.createFromParcel(in));
		}

		@Override
		public VisibleRegion[] newArray(int size)
		{
			return new VisibleRegion[size];
		}
	};
}
