// Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapFragment (a platform android.app.Fragment):
// shows a plain view and hands getMapAsync callers, on the main thread, a GoogleMap stand-in that keeps what it
// is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment
{
	private GoogleMap map;
	private FrameLayout mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mapView = new FrameLayout(getActivity());
		mapView.setBackgroundColor(0xffe5e3df);
		if (map != null)
		{
			map.view = mapView;
		}
		return mapView;
	}

	public void getMapAsync(final OnMapReadyCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (map == null)
				{
					if (mapView == null && getActivity() == null)
					{
						return;
					}
					map = new GoogleMap(mapView != null ? mapView : new View(getActivity()));
				}
				callback.onMapReady(map);
			}
		});
	}
}
