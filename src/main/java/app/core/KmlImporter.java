/*
 * Imports a KML document from a file path or a byte array. ImportTask parses it off the main
 * thread and keeps any failure message in errorMessage on the outer object. On the main thread,
 * onPostExecute turns placemarks into points and draws folder segments and routes as saved
 * polylines. It then creates a marker per placemark, fits the camera, refreshes the address list
 * and may show a buy offer. The outer fields errorMessage, parsed and hasRouteLimit carry state
 * between the two threads' steps, and host must be a ShowMapActivity.
 */
package app.core;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class KmlImporter {
	/**
	 * Must be a ShowMapActivity; onPostExecute casts it and uses its map, stores and dialogs.
	 */
	public HostActivityRef host;

	/**
	 * Set when reading placemarks stopped at the free limit; triggers the buy offer after import.
	 */
	public boolean hasRouteLimit = false;
	/**
	 * Set by doInBackground on a read failure; while non-null, onPostExecute takes the error
	 * branch.
	 */
	public String errorMessage = null;
	public ParsedKml parsed = null;

	/**
	 * Built with one source, a path or bytes; doInBackground runs off the main thread and
	 * onPostExecute on it, where all map and view work happens.
	 */
	public class ImportTask extends AsyncTask<Void, Integer, ParsedKml> {
		public String path;
		public byte[] data;

		public ImportTask(String path) {
			this.path = path;
		}

		public ImportTask(byte[] data) {
			this.data = data;
		}

		/**
		 * Opens, parses and closes the stream in finally; IO, XML and NoClassDefFoundError
		 * failures are rethrown as IOException carrying only the message.
		 */
		public final ParsedKml parseFile(String path) throws IOException {
			ParsedKml result = null;
			KmlParser parser = new KmlParser();

			PackageVerifier.isTrustedPackage(path);
			FileInputStream fileInputStream = null;
			try {
				File file = new File(path);
				fileInputStream = new FileInputStream(file);
				result = parser.parse(fileInputStream);
				return result;
			} catch (IOException | XmlPullParserException | NoClassDefFoundError e) {
				throw new IOException(e.getLocalizedMessage());
			} finally {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			}
		}

		@Override
		public ParsedKml doInBackground(Void... params) {
			try {
				// A path wins over bytes; if neither is set, null is returned with no error, so
				// onPostExecute reports a successful import that adds nothing.
				if (this.path != null) {
					return parseFile(this.path);
				}
				if (this.data != null) {
					KmlParser parser = new KmlParser();
					PackageVerifier.isTrustedPackage(this.path);
					try {
						return parser.parse(new ByteArrayInputStream(this.data));
					} catch (IOException | XmlPullParserException | NoClassDefFoundError e) {
						throw new IOException(e.getLocalizedMessage());
					}
				}
			} catch (IOException e) {
				// Failures are not thrown on: the message is kept on the outer object and null is
				// returned.
				KmlImporter.this.errorMessage = e.getLocalizedMessage();
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) { }

		@Override
		public void onPostExecute(ParsedKml result) {
			// parsed keeps its previous value when this import failed.
			if (KmlImporter.this.errorMessage == null) {
				KmlImporter.this.parsed = result;
			}

			ShowMapActivity activity = (ShowMapActivity) KmlImporter.this.host;

			if (KmlImporter.this.errorMessage == null) {
				long mapId = activity.mapData.id;
				GoogleMap googleMap = activity.map;
				boolean hasPremiumFeatures = ShowMapActivity.canUseRouting();

				// holds ImportedPoint entries and the LatLng points of drawn lines
				List importedPoints = new ArrayList();
				KmlImporter.this.hasRouteLimit = false;

				if (result != null) {
					Iterator placemarkIterator = KmlImporter.this.parsed.placemarks.iterator();
					while (placemarkIterator.hasNext()) {
						KmlPlacemark placemark = (KmlPlacemark) placemarkIterator.next();
						// Without routing features, reading stops at the first placemark met while
						// the store's total count is at or above geocodeLimit.
						boolean routeLimitReached = (!hasPremiumFeatures && MapMarkerStore.getInstance().getTotalCount() >= ShowMapActivity.geocodeLimit) ? true : false;
						if (routeLimitReached) {
							KmlImporter.this.hasRouteLimit = true;
							break;
						}
						ImportedPoint importedPoint = new ImportedPoint();
						importedPoint.name = MapUtils.normalize(placemark.name);
						importedPoint.description = MapUtils.normalize(placemark.description);
						importedPoint.latitude = placemark.latitude.doubleValue();
						importedPoint.longitude = placemark.longitude.doubleValue();
						importedPoints.add(importedPoint);
					}

					// paint and save folder lines
					Iterator iterator = KmlImporter.this.parsed.folders.iterator();
					while (iterator.hasNext()) {
						KmlFolder folder = (KmlFolder) iterator.next();
						String title = MapUtils.normalize(folder.name);
						String content = MapUtils.nullToEmpty(folder.description);

						// Folder lines become blue figures; all segments of one folder are joined,
						// in order, into one polyline.
						FigureRecord figure = new FigureRecord(IdGenerator.INSTANCE.nextId(), 1, Color.BLUE, title, content, "");
						figure.points = new ArrayList<LatLng>(0);

						Iterator segmentIterator = folder.segments.iterator();
						while (segmentIterator.hasNext()) {
							KmlSegment segment = (KmlSegment) segmentIterator.next();
							Iterator pointIterator = segment.points.iterator();
							while (pointIterator.hasNext()) {
								KmlPoint kmlPoint = (KmlPoint) pointIterator.next();
								figure.points.add(new LatLng(kmlPoint.latitude.doubleValue(), kmlPoint.longitude.doubleValue()));
							}
						}

						// The marker loop below hits a ClassCastException on these LatLng entries
						// and skips them, so lines add no markers.
						importedPoints.addAll(figure.points);

						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.color(figure.color);
						polylineOptions.addAll(figure.points);
						figure.polyline = googleMap.addPolyline(polylineOptions);

						MapMarkerStore.getInstance().saveFigure(activity, mapId, figure);
					}

					// paint and save routes
					iterator = KmlImporter.this.parsed.routes.iterator();
					while (iterator.hasNext()) {
						KmlRoute kmlRoute = (KmlRoute) iterator.next();
						String title = kmlRoute.name;
						String content = MapUtils.nullToEmpty(kmlRoute.description);

						// Routes become green figures, otherwise handled like folders.
						FigureRecord figure = new FigureRecord(IdGenerator.INSTANCE.nextId(), 1, Color.GREEN, title, content, "");
						figure.points = new ArrayList<LatLng>(0);


						Iterator routePointIterator = kmlRoute.points.iterator();
						while (routePointIterator.hasNext()) {
							KmlRoutePoint routePoint = (KmlRoutePoint) routePointIterator.next();
							figure.points.add(new LatLng(routePoint.latitude.doubleValue(), routePoint.longitude.doubleValue()));
						}

						importedPoints.addAll(figure.points);

						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.color(figure.color);
						polylineOptions.addAll(figure.points);
						figure.polyline = googleMap.addPolyline(polylineOptions);

						MapMarkerStore.getInstance().saveFigure(activity, mapId, figure);
					}
				}

				// markers
				List<LatLng> pts = new ArrayList<LatLng>();
				for (int i = 0; i < importedPoints.size(); i++) {
					MarkerRecord stop = null;

					try {
						// Stops the whole marker loop at the activity's marker limit, leaving the
						// remaining points unimported.
						if (activity.checkMarkerLimit()) break;

						// The id is drawn before the cast, so skipped line points also use up ids.
						int index = IdGenerator.INSTANCE.nextId();
						ItemState item = MarkerGroupRegistry.INSTANCE.getDefaultGroup();

						stop = new MarkerRecord(index, ((ImportedPoint) importedPoints.get(i)).name, ((ImportedPoint) importedPoints.get(i)).description, item.position, "");
						stop.parentId = -1L;

						stop.setPosition(((ImportedPoint) importedPoints.get(i)).latitude, ((ImportedPoint) importedPoints.get(i)).longitude);
						activity.markerRepository.saveMarker(activity, activity.mapData.id, stop);

						pts.add(new LatLng(((ImportedPoint) importedPoints.get(i)).latitude, ((ImportedPoint) importedPoints.get(i)).longitude));

						activity.selectMarker(stop);
						activity.updateMarkerOnMap(stop.id);
						ShowMapActivity.zoomToMarker(activity, stop.id);
					} catch (ClassCastException e) { }
				}

				// Fits the camera to all new markers with 20 px padding; the size check keeps the
				// builder from being built empty, and an IllegalStateException, as newLatLngBounds
				// raises before the map has a size, is ignored.
				if (pts.size() > 0) {
					LatLngBounds latLngBounds;

					try {
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						Iterator pointIterator = pts.iterator();
						while (pointIterator.hasNext()) {
							builder.include((LatLng) pointIterator.next());
						}
						latLngBounds = builder.build();
						activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 20));

						float zoomLevel = activity.map.getCameraPosition().zoom;
						// When the repository holds a single marker, a fixed zoom of 14 follows
						// the bounds fit.
						if (activity.markerRepository.getMarkerCount() == 1) {
							activity.map.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
						}

						zoomLevel = activity.map.getCameraPosition().zoom;
					} catch (IllegalStateException e) { }
				}

				activity.progressDialog.dismiss();
				Toast.makeText(activity.getBaseContext(), "File was imported", Toast.LENGTH_LONG).show();

				AddressListFragment addressListFragment = (AddressListFragment) activity.getFragmentManager().findFragmentById(R.id.list_pane);
				// Locked on the fragment; an empty filter string plus refresh shows the new
				// markers, then the list scrolls to the top.
				synchronized (addressListFragment) {
					AddressAdapter adapter = addressListFragment.adapter;
					if (adapter != null) {
						adapter.getFilter().filter("");
						adapter.refresh();
					}
					addressListFragment.scrollToPosition(0);
				}
				// Shown after the success toast, only when the limit cut the placemark list.
				if (KmlImporter.this.hasRouteLimit) {
					activity.showBuyOffer();
				}
			} else {
				activity.progressDialog.dismiss();
				activity.showErrorDialog("Can't read file, error: " + KmlImporter.this.errorMessage);
			}
		}
	}
}
