/*
 * Plans a driving route over many stops by splitting it into chained directions requests and
 * merging their answers. drawRoute builds the full point list (start, stops sorted with
 * DistanceComparator, end), resets the shared cursor pointIndex and the batches list, and then
 * calls dispatchNext. Each dispatchNext call does one of two things. It either sends one chunk
 * through a RouteLoadTask whose listener is this object, or, once the cursor reaches the last
 * point, folds every stored batch into a RoutePlanState for the host. onRoutingSuccess stores each
 * answer and calls dispatchNext again, so requests run one after another. A failure ends the chain
 * and reports to the host.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BatchRouteController extends RouteCalculator implements SearchCallbacks {
	public ArrayList<StopMarker> markers = new ArrayList<StopMarker>(); // markers ordered by distance
	/**
	 * Full point list built by drawRoute (start, sorted stops, end); chunks are cut from it by
	 * index.
	 */
	public List<LatLng> points = null;
	/**
	 * Index in points where the next chunk starts; it is set to the previous chunk's last index,
	 * so neighbouring chunks share one point.
	 */
	public int pointIndex = 0;
	/**
	 * One entry per successful answer, in arrival order, which is chunk order because each request
	 * is sent only after the previous answer is stored.
	 */
	public ArrayList<BatchSlot> batches = new ArrayList();

	/**
	 * Copy of one stop taken in drawRoute: stopId is the marker id, order its timing.routeNumber.
	 */
	public class StopMarker {
		public int stopId;
		public LatLng location;
		public int order;
	}

	/**
	 * One directions answer: the record list and the index of the record to use from it.
	 */
	public class BatchSlot {
		public List<MapRecord> results;
		public int index;
	}

	/**
	 * context, host, isRoundTrip and origin are fields of RouteCalculator; host must be a
	 * ShowMapActivity because the callbacks cast it.
	 */
	public BatchRouteController(Context context, RouteCalculator.RouteCalculatorHost host, boolean isRoundTrip, LocationData origin) {
		super();
		this.context = context;
		this.host = host;
		this.isRoundTrip = isRoundTrip;
		this.origin = origin;
	}

	@Override
	public void onRoutingStart() { }

	@Override
	public void onRoutingCancelled() { }

	@Override
	public void onRoutingSuccess(List<MapRecord> results, int index_result) {
		dismissProgress();

		// Stored before dispatchNext, so the merge step includes it when this chunk reached the
		// last point.
		BatchSlot slot = new BatchSlot();
		slot.results = results;
		slot.index = index_result;
		batches.add(slot);

		dispatchNext();
	}

	@Override
	public void onRoutingFailure(DirectionsException error) {
		dismissProgress();

		// A null error message falls back to a generic string; dispatchNext is not called, so the
		// chain stops, and the host gets -1 as the index.
		if (error != null) {
			String msg = error.errorMessage != null ? error.errorMessage : App.appContext.getResources().getString(R.string.something_went_wrong_try_again);
			Toast.makeText(context, "Error: "+ msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, App.appContext.getResources().getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
		}

		((ShowMapActivity) host).onRouteError(error != null ? error.errorMessage : null, error != null ? error.status : null, -1);
	}

	@Override
	public void drawRoute(final RouteState route) {
		ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
		MapMarkerStore router = MapMarkerStore.getInstance();
		double[] coords;
		
		// coordinates holds latitude then longitude; without a start place the route begins at
		// origin.
		if(route.startPlace != null) {
			coords = route.startPlace.coordinates;
			routePoints.add(new LatLng(coords[0], coords[1]));
		} else {
			routePoints.add(origin.location);
		}

		// Rebuilt on each call, since dispatchNext maps returned order numbers back into this list
		// by position.
		markers = new ArrayList<StopMarker>();
		for (Integer item: route.waypointIds) {
			MarkerRecord m = router.getMarkerById(item);
			StopMarker sm = new StopMarker();
			sm.stopId = m.id;
			sm.location = m.getPosition();
			sm.order = m.timing.routeNumber;
			markers.add(sm);
		}

		// Sorted before the points are added, so chunk order and the positions used in the merged
		// plan follow this sorted list, not waypointIds.
		Collections.sort(markers, new DistanceComparator(origin.location.latitude, origin.location.longitude));
		for(final StopMarker marker: markers) {
			routePoints.add(marker.location);
		}

		// Without an end place the route returns to origin.
		if (route.endPlace != null) {
			coords = route.endPlace.coordinates;
			routePoints.add(new LatLng(coords[0], coords[1]));
		} else {
			routePoints.add(origin.location);
		}

		showProgress(routePoints.size());
		points = routePoints;
		pointIndex = 0;
		// Cleared so answers from an earlier drawRoute are not merged into this plan.
		batches.clear();

		for (LatLng p: points) {
		}

		dispatchNext();
	}

	public void dispatchNext() {
		int lastIndex = points.size() - 1;

		// The merge runs once the cursor reaches lastIndex. With only start and end (lastIndex 1),
		// one request for points 0..1 is sent first, and the next call merges.
		if (lastIndex - this.pointIndex <= 0) {
			RoutePlanState plan = new RoutePlanState();
			plan.routePolygons = new HashMap<Integer, List<LatLng>>();
			plan.routeOrder = new ArrayList<Integer>();

			plan.selectedIds.clear();

			for (int i=0; i< batches.size(); i++) {
				BatchSlot slot = batches.get(i);
				// Every batch except the last gets one extra selectedIds entry after its own ids.
				boolean hasNext = (i + 1 == batches.size()) ? false : true;

				List results = slot.results;
				int end = slot.index;

				if (results.size() > 0) {
					plan.routePolygons.put(i, new ArrayList<>(((MapRecord) results.get(end)).points));

					// description is read as a bracketed comma list: the first and last characters
					// are dropped and each trimmed part is parsed. For "[2, 0, 1]" with 4 ids
					// already stored, 6, 4 and 5 are added; parts that are not numbers are
					// skipped.
					String selectedId = ((MapRecord) results.get(end)).description;
					if (selectedId != null) {
						try {
							selectedId = selectedId.substring(1, selectedId.length() - 1);
							String[] sids = selectedId.split(",");
							int offset = plan.selectedIds.size();
							for (int j = 0; j < sids.length; j++) {
								try {
									plan.selectedIds.add(Integer.parseInt(sids[j].trim()) + offset);
								} catch (NumberFormatException ignore) {}
							}
						} catch (Exception ignore){}
					}

					// The added value equals the list size before adding; after the example above
					// (7 entries) it appends 7.
					if (hasNext) {
						int offset = plan.selectedIds.size();
						plan.selectedIds.add(offset);
					}

					// Counts and id lists are summed over all batches; optimized just mirrors
					// isRoundTrip.
					plan.routeCount += ((MapRecord) results.get(end)).pointCount;
					plan.stopCount += ((MapRecord) results.get(end)).endIndex;
					plan.lockedIds.addAll(((MapRecord) results.get(end)).lineIds);
					plan.unassignedIds.addAll(((MapRecord) results.get(end)).markerIds);
					plan.optimized = isRoundTrip;
				}
			}

			currentRoute.routePointsByIndex = plan.routePolygons;
			currentRoute.applyResponse(plan);

			ArrayList<Integer> orderNos = currentRoute.orderIds;
			ArrayList<Integer> stopIds = new ArrayList<Integer>();
			int index = 0;

			plan.routeOrder = new ArrayList<Integer>();
			for (StopMarker m: markers) {
				plan.routeOrder.add(m.stopId);
			}

			// Each orderIds value is used as a position in the sorted markers list, so it must lie
			// in 0..markers.size()-1. For orderIds [2,0,1] and marker ids [7,3,9], waypointIds
			// becomes [9,7,3].
			Integer[] orderIdsMap = new Integer[orderNos.size()];
			while (index < orderNos.size()) {
				int order = orderNos.get(index);
				orderIdsMap[index] = markers.get(order).stopId;
				index++;
			}
			stopIds.addAll(Arrays.asList(orderIdsMap));

			currentRoute.waypointIds.clear();
			for (Integer stopId: stopIds) {
				currentRoute.waypointIds.add(stopId);
			}

			((ShowMapActivity) host).applyOptimizedRoute(plan);
		} else {
			ArrayList<LatLng> pts = new ArrayList<LatLng>();
			int i_from = -1;
			int i_to = -1;

			i_from = pointIndex;
			// Chunk size by remaining r = lastIndex - pointIndex: r < 25 takes all, 25..40 takes
			// half, above 40 takes 25 points. For 60 points: 0..24, then r=35 gives 24..41, then
			// r=18 gives 41..59.
			if (lastIndex - pointIndex < 25) {
				i_to = i_from + lastIndex - pointIndex;
			} else if (lastIndex - pointIndex <= 40) {
				i_to = i_from + (int)((double) (lastIndex - pointIndex) / 2.0);
			} else {
				i_to = i_from + 24;
			}

			pointIndex = i_to;

			// Inclusive range, so the chunk's last point is also the next chunk's first.
			for (int i = i_from; i <= i_to; i++) {
				pts.add(points.get(i));
			}

			RouteLoadTask.RouteTaskBuilder builder = new RouteLoadTask.RouteTaskBuilder();
			builder.travelMode = RouteLoadTask.TravelMode.DRIVING;
			builder.listener = this;
			builder.hasMarkers = false;
			builder.waypoints = new ArrayList(pts);
			builder.useStreets = false;
			builder.maxPoints = ShowMapActivity.MAX_WAYPOINTS;
			builder.language = Locale.getDefault().getLanguage();
			builder.build().execute();
		}
	}
}
