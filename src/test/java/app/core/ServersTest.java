/*
 * Runs ApiClient's search, trip and route calls, and the platform Geocoder, against a stub server
 * that the LocalServerRule field provides for each test. Coordinates in the request strings are
 * "lon,lat" pairs separated by ";".
 */
package app.core;

import com.garraren.maps.batchgeocode.stubserver.LocalServerRule;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;

import com.garraren.maps.batchgeocode.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's ApiClient calls answered by the local server, and the platform Geocoder by the gazetteer. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest
{
	@Rule
	public final LocalServerRule server = new LocalServerRule();

	@Test
	public void addressSearchFindsGazetteerAddress()
	{
		GeocodeResponse response = ApiClient.INSTANCE.lookupSearch("&text=Pariser+Platz&lang=en&size=10");
		assertFalse(response.features.isEmpty());
		GeocodeResponse.GeocodeFeature first = response.features.get(0);
		// coordinates[0] is the longitude and coordinates[1] the latitude, matching the order of
		// the request pairs.
		assertEquals(13.3777, first.geometry.coordinates[0], 1e-3);
		assertEquals(52.5163, first.geometry.coordinates[1], 1e-3);
	}

	@Test
	public void tripKeepsEndsAndOrdersByNearestNeighbour() throws Exception
	{
		// first and last stay; of the middle two the one nearer the first comes first
		TripResponse trip = ApiClient.INSTANCE.lookupTrips(
				"13.3777,52.5163;13.4500,52.5000;13.3800,52.5170;13.4600,52.4900?roundtrip=false&source=first&destination=last");
		// waypoint_index is each input point's place in the visit order. Point 2 (13.38, 52.517)
		// lies nearer point 0 than point 1 (13.45, 52.50) does, so the order is 0, 2, 1, 3.
		assertEquals(0, trip.waypoints.get(0).waypoint_index);
		assertEquals(2, trip.waypoints.get(1).waypoint_index);
		assertEquals(1, trip.waypoints.get(2).waypoint_index);
		assertEquals(3, trip.waypoints.get(3).waypoint_index);
		// Four points visited without returning to the start make three legs.
		assertEquals(3, trip.trips.get(0).legs.size());
		assertTrue(trip.trips.get(0).distance > 0);
	}

	@Test
	public void routeLegsFollowGreatCircleDistance()
	{
		InfoResponse info = ApiClient.INSTANCE.lookupInfo("13.3777,52.5163;13.3762,52.5186?overview=full");
		assertEquals("Ok", info.code);
		InfoResponse.Leg leg = info.routes.get(0).legs.get(0);
		// About 278 m, with 15 m tolerance, lies between the two points. Duration must equal
		// distance divided by the server's SPEED to within one second.
		assertEquals(278, leg.distance, 15);
		assertEquals(leg.distance / LocalServer.SPEED, leg.duration, 1);
	}

	@Test
	public void geocoderAnswersFromGazetteer() throws Exception
	{
		List<Address> found = new Geocoder(RuntimeEnvironment.getApplication()).getFromLocationName("Pariser Platz", 1);
		assertEquals(52.5163, found.get(0).getLatitude(), 1e-3);
		// The reverse lookup takes latitude first, then longitude.
		List<Address> near = new Geocoder(RuntimeEnvironment.getApplication()).getFromLocation(52.5186, 13.3762, 1);
		assertTrue(near.get(0).getAddressLine(0).contains("Platz der Republik"));
	}
}
