// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap. Nothing is drawn: the map keeps the
// markers, polylines, circles, camera, settings and listeners it is given (public, so tests can look at them and
// fire the listeners), and works out camera fits and the visible region on a Web-Mercator model of its view.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the app gives it in public fields, so tests can read them. moveCamera applies a
 * CameraUpdate to the current camera, clamps the zoom to 2–21 and then tells the camera listeners.
 * getProjection works out the visible box from the camera and the view's size.
 */
public final class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2.0f;
	private static final float MAX_ZOOM = 21.0f;

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	public interface OnCameraMoveStartedListener
	{
		int REASON_GESTURE = 1;
		int REASON_DEVELOPER_ANIMATION = 3;

		void onCameraMoveStarted(int reason);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	public interface OnInfoWindowCloseListener
	{
		void onInfoWindowClose(Marker marker);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener
	{
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener
	{
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<>();
	public final List<Polyline> polylines = new ArrayList<>();
	public final List<Circle> circles = new ArrayList<>();
	public Marker infoWindowMarker;
	public CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0d, 0.0d), MIN_ZOOM);
	public int mapType = MAP_TYPE_NORMAL;
	public boolean trafficEnabled;
	public boolean myLocationEnabled;
	public final int[] padding = new int[4];
	public final UiSettings uiSettings = new UiSettings();

	public InfoWindowAdapter infoWindowAdapter;
	public OnCameraChangeListener onCameraChangeListener;
	public OnCameraMoveStartedListener onCameraMoveStartedListener;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public OnInfoWindowCloseListener onInfoWindowCloseListener;
	public OnMapClickListener onMapClickListener;
	public OnMapLongClickListener onMapLongClickListener;
	public OnMarkerClickListener onMarkerClickListener;
	public OnMarkerDragListener onMarkerDragListener;

	View view;

	GoogleMap(View view)
	{
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options)
	{
		Circle circle = new Circle(this, options);
		circles.add(circle);
		return circle;
	}

	public void clear()
	{
		infoWindowMarker = null;
		markers.clear();
		polylines.clear();
		circles.clear();
	}

	public void moveCamera(CameraUpdate update)
	{
		CameraPosition next = update.change.apply(this, cameraPosition);
		if (onCameraMoveStartedListener != null)
		{
			onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
		}
		cameraPosition = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
		if (onCameraChangeListener != null)
		{
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** No animation here: the camera moves at once. */
	public void animateCamera(CameraUpdate update)
	{
		moveCamera(update);
	}

	public CameraPosition getCameraPosition()
	{
		return cameraPosition;
	}

	public float getMaxZoomLevel()
	{
		// This is always 21 here, whereas the SDK's value depends on the map type and on where the
		// camera is.
		return MAX_ZOOM;
	}

	public Projection getProjection()
	{
		// The visible box is taken from the whole view and ignores the padding set by setPadding,
		// whereas the SDK leaves that padding out of the visible region.
		double world = tileSize() * Math.pow(2.0d, cameraPosition.zoom);
		double halfLng = viewWidth() / 2.0d / world * 360.0d;
		double cy = mercatorY(cameraPosition.target.latitude);
		double halfY = viewHeight() / 2.0d / world;
		LatLng southwest = new LatLng(latitudeOf(Math.min(1.0d, cy + halfY)), cameraPosition.target.longitude - Math.min(180.0d, halfLng));
		LatLng northeast = new LatLng(latitudeOf(Math.max(0.0d, cy - halfY)), cameraPosition.target.longitude + Math.min(180.0d, halfLng) - (halfLng >= 180.0d ? 1e-9 : 0.0d));
		return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public void setMapType(int type)
	{
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled)
	{
		trafficEnabled = enabled;
	}

	/** As the SDK: switching the my-location layer on needs a location permission. */
	public void setMyLocationEnabled(boolean enabled)
	{
		Context context = view.getContext();
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
	}

	public void setPadding(int left, int top, int right, int bottom)
	{
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		onCameraChangeListener = listener;
	}

	public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener)
	{
		onCameraMoveStartedListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		onInfoWindowClickListener = listener;
	}

	public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener)
	{
		onInfoWindowCloseListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener)
	{
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener)
	{
		onMarkerDragListener = listener;
	}

	int viewWidth()
	{
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int viewHeight()
	{
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	/** The world's width in pixels at zoom 0 (256 dp). */
	double tileSize()
	{
		return 256.0d * view.getResources().getDisplayMetrics().density;
	}

	/** Web-Mercator y of a latitude, 0 at the top of the world, 1 at the bottom. */
	static double mercatorY(double latitude)
	{
		double lat = Math.toRadians(Math.max(-85.05112878d, Math.min(85.05112878d, latitude)));
		return 0.5d - Math.log(Math.tan(Math.PI / 4.0d + lat / 2.0d)) / (2.0d * Math.PI);
	}

	static double latitudeOf(double y)
	{
		return Math.toDegrees(2.0d * Math.atan(Math.exp((0.5d - y) * 2.0d * Math.PI)) - Math.PI / 2.0d);
	}
}
