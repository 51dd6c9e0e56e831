/*
 * Stand-in for the app maker's HTTP services (route, trip, time-window optimiser, address search,
 * places search, route save and load) and Google's Directions web API, none of which can be
 * reached here. One small loopback server that does the work from the request and response shapes
 * the app's code reads: distances are great-circle, durations follow from a set speed, geometry is
 * an encoded polyline (precision 5) of straight legs, trips are ordered by nearest neighbour,
 * searches look words up in the gazetteer (Gazetteer), saved plans are kept in memory.
 * Requests are told apart by their query and body, never by their path:
 *   GET  ?route=<id>                     load a saved plan
 *   GET  ?origin=..&destination=..        Google Directions (directions/json)
 *   GET  ?text=..[&size=n]                address search (GeoJSON features)
 *   GET  <lng,lat;lng,lat..>?roundtrip=.. trip (source=first, destination=last kept)
 *   GET  <lng,lat;lng,lat..>?overview=..  route
 *   POST {"stops":[..],"driver":{..}}     time-window optimiser
 *   POST {"query":..} or {"params":"query=.."}  places search (hits)
 *   POST any other JSON object            route save; answers {"url","err"}
 * Start: LocalServer.start() (free loopback port), then point the app at server.url through the
 * system property app.baseUrlOverride; or run main([port]).
 */
package com.garraren.maps.batchgeocode.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer implements HttpHandler
{
	/** Speed of the app's own route, trip and optimiser answers (driving), metres per second. */
	public static final double SPEED = 40 / 3.6;

	/** The server's base URL, e.g. http://127.0.0.1:40123 */
	public final String url;
	private final HttpServer server;
	private final Map<Integer, JsonObject> plans = new ConcurrentHashMap<>();
	private final AtomicInteger nextPlan = new AtomicInteger(1);

	private LocalServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "LocalServer");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** Starts a server on a free loopback port. */
	public static LocalServer start() throws IOException
	{
		return new LocalServer(0);
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		LocalServer s = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String raw = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
			int q = raw.indexOf('?');
			if (q < 0)
			{
				q = raw.indexOf('&');
			}
			String path = q < 0 ? raw : raw.substring(0, q);
			Map<String, String> params = parseParams(q < 0 ? "" : raw.substring(q + 1));
			if ("POST".equals(ex.getRequestMethod()))
			{
				JsonObject body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
				if (body.has("stops") && body.has("driver"))
				{
					reply(ex, 200, optimize(body));
				}
				else if (body.has("query") || body.has("params"))
				{
					reply(ex, 200, places(body));
				}
				else
				{
					int id = nextPlan.getAndIncrement();
					plans.put(id, body);
					JsonObject out = new JsonObject();
					out.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/?route=" + id);
					out.addProperty("err", 0);
					reply(ex, 200, out);
				}
				return;
			}
			if (params.containsKey("route"))
			{
				JsonObject plan = plans.get(Integer.valueOf(params.get("route")));
				JsonObject out = plan == null ? new JsonObject() : plan.deepCopy();
				out.addProperty("err", plan == null ? 404 : 0);
				reply(ex, plan == null ? 404 : 200, out);
			}
			else if (params.containsKey("origin"))
			{
				reply(ex, 200, directions(params));
			}
			else if (params.containsKey("text"))
			{
				reply(ex, 200, search(params));
			}
			else
			{
				List<double[]> points = parseCoordinates(path.substring(path.lastIndexOf('/') + 1));
				if (points == null || points.size() < 2)
				{
					JsonObject out = new JsonObject();
					out.addProperty("code", "InvalidQuery");
					out.addProperty("message", "at least two lng,lat pairs are needed");
					reply(ex, 400, out);
				}
				else if (params.containsKey("roundtrip") || params.containsKey("source"))
				{
					reply(ex, 200, trip(points));
				}
				else
				{
					reply(ex, 200, route(points, !"false".equals(params.get("overview"))));
				}
			}
		}
		catch (RuntimeException e)
		{
			JsonObject out = new JsonObject();
			out.addProperty("code", "InvalidInput");
			out.addProperty("message", String.valueOf(e));
			reply(ex, 400, out);
		}
	}

	// ---- route and trip ([lat, lng] points; answers in the route service's shape)

	private JsonObject route(List<double[]> points, boolean geometry)
	{
		JsonObject out = new JsonObject();
		out.addProperty("code", "Ok");
		JsonArray routes = new JsonArray();
		routes.add(legs(points, geometry));
		out.add("routes", routes);
		return out;
	}

	private JsonObject trip(List<double[]> points)
	{
		int n = points.size();
		List<Integer> order = new ArrayList<>();
		order.add(0);
		List<Integer> rest = new ArrayList<>();
		for (int i = 1; i < n - 1; i++)
		{
			rest.add(i);
		}
		int at = 0;
		while (!rest.isEmpty())
		{
			int best = 0;
			for (int k = 1; k < rest.size(); k++)
			{
				if (meters(points.get(at), points.get(rest.get(k))) < meters(points.get(at), points.get(rest.get(best))))
				{
					best = k;
				}
			}
			at = rest.remove(best);
			order.add(at);
		}
		order.add(n - 1);
		List<double[]> ordered = new ArrayList<>();
		for (int i : order)
		{
			ordered.add(points.get(i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("code", "Ok");
		JsonArray trips = new JsonArray();
		trips.add(legs(ordered, true));
		out.add("trips", trips);
		JsonArray waypoints = new JsonArray();
		for (int i = 0; i < n; i++)
		{
			JsonObject w = new JsonObject();
			w.addProperty("waypoint_index", order.indexOf(i));
			w.addProperty("trips_index", 0);
			w.add("location", lngLat(points.get(i)));
			waypoints.add(w);
		}
		out.add("waypoints", waypoints);
		return out;
	}

	private JsonObject legs(List<double[]> points, boolean geometry)
	{
		JsonObject r = new JsonObject();
		JsonArray legs = new JsonArray();
		double distance = 0;
		for (int i = 1; i < points.size(); i++)
		{
			double d = meters(points.get(i - 1), points.get(i));
			JsonObject leg = new JsonObject();
			leg.addProperty("distance", round(d));
			leg.addProperty("duration", round(d / SPEED));
			leg.addProperty("summary", "");
			leg.add("steps", new JsonArray());
			legs.add(leg);
			distance += d;
		}
		r.addProperty("distance", round(distance));
		r.addProperty("duration", round(distance / SPEED));
		r.addProperty("weight", round(distance / SPEED));
		r.addProperty("weight_name", "duration");
		if (geometry)
		{
			r.addProperty("geometry", encodePolyline(points));
		}
		r.add("legs", legs);
		return r;
	}

	// ---- time-window optimiser

	private JsonObject optimize(JsonObject body)
	{
		JsonObject driver = body.getAsJsonObject("driver");
		double[] position = latLng(driver.getAsJsonArray("start"));
		double[] end = driver.has("end") ? latLng(driver.getAsJsonArray("end")) : position;
		long start = driver.has("time_window") ? driver.getAsJsonArray("time_window").get(0).getAsLong() : 0;
		long time = start;
		List<JsonObject> rest = new ArrayList<>();
		for (JsonElement e : body.getAsJsonArray("stops"))
		{
			rest.add(e.getAsJsonObject());
		}
		List<double[]> path = new ArrayList<>();
		path.add(position);
		JsonArray steps = new JsonArray();
		steps.add(step("START", position, null, 0, time, 0));
		double distance = 0;
		long travel = 0;
		while (!rest.isEmpty())
		{
			// The stop whose work can begin first; stops whose window has closed only when no
			// other is left, the earliest reached first.
			JsonObject pick = null;
			long pickKey = Long.MAX_VALUE;
			boolean pickLate = true;
			for (JsonObject s : rest)
			{
				long arrival = time + Math.round(meters(position, latLng(s.getAsJsonArray("location"))) / SPEED);
				long[] window = window(s);
				boolean late = arrival > window[1];
				long key = late ? arrival : Math.max(arrival, window[0]);
				if ((pickLate && !late) || (pickLate == late && key < pickKey))
				{
					pick = s;
					pickKey = key;
					pickLate = late;
				}
			}
			rest.remove(pick);
			double[] to = latLng(pick.getAsJsonArray("location"));
			double d = meters(position, to);
			long duration = Math.round(d / SPEED);
			long arrival = time + duration;
			long waiting = Math.max(0, window(pick)[0] - arrival);
			steps.add(step(pick.get("id").getAsString(), to, position, d, arrival, waiting));
			distance += d;
			travel += duration;
			time = arrival + waiting + (pick.has("service") ? pick.get("service").getAsLong() : 0);
			position = to;
			path.add(to);
		}
		double d = meters(position, end);
		long duration = Math.round(d / SPEED);
		steps.add(step("STOP", end, position, d, time + duration, 0));
		distance += d;
		travel += duration;
		path.add(end);
		JsonObject route = new JsonObject();
		route.addProperty("distance", Math.round(distance));
		route.addProperty("duration_travel", travel);
		route.addProperty("duration_total", time + duration - start);
		route.addProperty("geometry", encodePolyline(path));
		route.add("steps", steps);
		JsonObject out = new JsonObject();
		out.addProperty("code", 0);
		out.add("route", route);
		return out;
	}

	private static long[] window(JsonObject stop)
	{
		if (!stop.has("time_window") || stop.get("time_window").isJsonNull())
		{
			return new long[]{0, Long.MAX_VALUE};
		}
		JsonArray w = stop.getAsJsonArray("time_window");
		return new long[]{w.get(0).getAsLong(), w.size() > 1 ? w.get(1).getAsLong() : Long.MAX_VALUE};
	}

	private static JsonObject step(String id, double[] at, double[] from, double distance, long arrival, long waiting)
	{
		JsonObject s = new JsonObject();
		s.addProperty("id", id);
		s.addProperty("distance", Math.round(distance));
		s.addProperty("duration", Math.round(distance / SPEED));
		s.addProperty("arrival", arrival);
		s.addProperty("waiting_time", waiting);
		JsonArray geometry = new JsonArray();
		if (from != null)
		{
			geometry.add(lngLat(from));
		}
		geometry.add(lngLat(at));
		s.add("geometry", geometry);
		return s;
	}

	// ---- searches

	private JsonObject search(Map<String, String> params)
	{
		String text = params.get("text");
		int size = params.containsKey("size") ? Integer.parseInt(params.get("size")) : 10;
		JsonArray features = new JsonArray();
		for (Gazetteer.Place p : Gazetteer.search(text, size))
		{
			double score = Gazetteer.score(p, text);
			JsonObject f = new JsonObject();
			f.addProperty("type", "Feature");
			JsonObject g = new JsonObject();
			g.addProperty("type", "Point");
			g.add("coordinates", lngLat(new double[]{p.lat, p.lng}));
			f.add("geometry", g);
			JsonObject pr = new JsonObject();
			pr.addProperty("name", p.name);
			pr.addProperty("label", p.label());
			pr.addProperty("street", p.street);
			pr.addProperty("housenumber", p.housenumber);
			pr.addProperty("postalcode", p.postalcode);
			pr.addProperty("locality", p.locality);
			pr.addProperty("region", p.region);
			pr.addProperty("country", p.country);
			pr.addProperty("confidence", score);
			pr.addProperty("match_type", score == 1 ? "exact" : "fallback");
			pr.addProperty("accuracy", "point");
			pr.addProperty("source", "gazetteer");
			f.add("properties", pr);
			features.add(f);
		}
		JsonObject out = new JsonObject();
		out.addProperty("type", "FeatureCollection");
		out.add("features", features);
		return out;
	}

	private JsonObject places(JsonObject body)
	{
		Map<String, String> params = body.has("params") ? parseParams(body.get("params").getAsString()) : new HashMap<String, String>();
		String query = body.has("query") ? body.get("query").getAsString() : params.get("query");
		int max = body.has("hitsPerPage") ? body.get("hitsPerPage").getAsInt()
				: params.containsKey("hitsPerPage") ? Integer.parseInt(params.get("hitsPerPage")) : 20;
		JsonArray hits = new JsonArray();
		for (Gazetteer.Place p : Gazetteer.search(query, max))
		{
			JsonObject h = new JsonObject();
			h.add("locale_names", array(p.name));
			JsonObject geo = new JsonObject();
			geo.addProperty("lat", p.lat);
			geo.addProperty("lng", p.lng);
			h.add("_geoloc", geo);
			h.add("city", array(p.locality));
			h.add("administrative", array(p.region));
			h.add("postcode", array(p.postalcode));
			h.addProperty("country", p.country);
			h.addProperty("country_code", p.countryCode.toLowerCase(Locale.ROOT));
			hits.add(h);
		}
		JsonObject out = new JsonObject();
		out.add("hits", hits);
		out.addProperty("nbHits", hits.size());
		out.addProperty("query", query);
		return out;
	}

	// ---- Google Directions (directions/json)

	private JsonObject directions(Map<String, String> params)
	{
		// No key parameter is read here, while Google Directions refuses a request without one
		// (REQUEST_DENIED).
		JsonObject out = new JsonObject();
		List<double[]> via = new ArrayList<>();
		boolean optimize = false;
		if (params.containsKey("waypoints") && !params.get("waypoints").isEmpty())
		{
			for (String w : params.get("waypoints").split("\\|"))
			{
				if (w.startsWith("optimize:"))
				{
					optimize = w.equals("optimize:true");
					continue;
				}
				// A "via:" point becomes a full stop that ends a leg here, unlike Google
				// Directions, where via waypoints add no leg and are listed in via_waypoint
				// instead.
				via.add(place(w.startsWith("via:") ? w.substring(4) : w));
			}
		}
		// Place names are matched only against the gazetteer rather than geocoded as Google does,
		// so a name missing from it gives NOT_FOUND.
		double[] origin = place(params.get("origin"));
		double[] destination = params.containsKey("destination") ? place(params.get("destination")) : null;
		if (destination == null || origin == null || via.contains(null))
		{
			out.addProperty("status", destination == null ? "INVALID_REQUEST" : "NOT_FOUND");
			out.addProperty("error_message", destination == null ? "Invalid request. Missing the 'destination' parameter." : "A place of the request could not be found.");
			out.add("routes", new JsonArray());
			return out;
		}
		String mode = params.containsKey("mode") ? params.get("mode") : "driving";
		// Durations come from fixed speeds over great-circle distance (walking 5, bicycling 15,
		// transit 25, driving and any other mode 40 km/h), not from Google's road and timetable
		// data, and transit steps carry no transit details.
		double speed = "walking".equals(mode) ? 5 / 3.6 : "bicycling".equals(mode) ? 15 / 3.6 : "transit".equals(mode) ? 25 / 3.6 : SPEED;
		List<Integer> order = new ArrayList<>();
		double[] at = origin;
		List<Integer> rest = new ArrayList<>();
		for (int i = 0; i < via.size(); i++)
		{
			rest.add(i);
		}
		while (!rest.isEmpty())
		{
			int best = 0;
			// With optimize:true the stops are taken in greedy nearest-neighbour order from the
			// origin rather than Google's optimised order; without it best stays 0, so request
			// order is kept.
			for (int k = 1; optimize && k < rest.size(); k++)
			{
				if (meters(at, via.get(rest.get(k))) < meters(at, via.get(rest.get(best))))
				{
					best = k;
				}
			}
			int i = rest.remove(best);
			order.add(i);
			at = via.get(i);
		}
		List<double[]> points = new ArrayList<>();
		points.add(origin);
		for (int i : order)
		{
			points.add(via.get(i));
		}
		points.add(destination);
		JsonArray legs = new JsonArray();
		for (int i = 1; i < points.size(); i++)
		{
			double[] a = points.get(i - 1);
			double[] b = points.get(i);
			double d = meters(a, b);
			JsonObject leg = new JsonObject();
			leg.add("distance", valueText(Math.round(d), distanceText(d)));
			leg.add("duration", valueText(Math.round(d / speed), durationText(d / speed)));
			leg.addProperty("start_address", address(a));
			leg.addProperty("end_address", address(b));
			leg.add("start_location", location(a));
			leg.add("end_location", location(b));
			// Each leg is one straight step with a "Head to" address, where Google gives
			// turn-by-turn steps along roads with road-shaped polylines.
			JsonObject step = new JsonObject();
			step.add("distance", valueText(Math.round(d), distanceText(d)));
			step.add("duration", valueText(Math.round(d / speed), durationText(d / speed)));
			step.add("start_location", location(a));
			step.add("end_location", location(b));
			step.addProperty("html_instructions", "Head to <b>" + address(b) + "</b>");
			JsonObject poly = new JsonObject();
			List<double[]> pair = new ArrayList<>();
			pair.add(a);
			pair.add(b);
			poly.addProperty("points", encodePolyline(pair));
			step.add("polyline", poly);
			step.addProperty("travel_mode", mode.toUpperCase(Locale.ROOT));
			JsonArray steps = new JsonArray();
			steps.add(step);
			leg.add("steps", steps);
			leg.add("via_waypoint", new JsonArray());
			legs.add(leg);
		}
		JsonObject route = new JsonObject();
		route.addProperty("summary", address(origin) + " - " + address(destination));
		route.add("legs", legs);
		JsonObject overview = new JsonObject();
		overview.addProperty("points", encodePolyline(points));
		route.add("overview_polyline", overview);
		JsonArray waypointOrder = new JsonArray();
		for (int i : order)
		{
			waypointOrder.add(i);
		}
		route.add("waypoint_order", waypointOrder);
		route.addProperty("copyright", "");
		route.add("warnings", new JsonArray());
		JsonArray routes = new JsonArray();
		routes.add(route);
		out.addProperty("status", "OK");
		out.add("routes", routes);
		return out;
	}

	/** "lat,lng" or a place name looked up in the gazetteer; null when neither. */
	private static double[] place(String s)
	{
		String[] parts = s.split(",");
		try
		{
			if (parts.length == 2)
			{
				return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
			}
		}
		catch (NumberFormatException ignored)
		{
		}
		List<Gazetteer.Place> found = Gazetteer.search(s, 1);
		return found.isEmpty() ? null : new double[]{found.get(0).lat, found.get(0).lng};
	}

	/** The label of the gazetteer entry within 100 m, else "lat,lng". */
	private static String address(double[] p)
	{
		Gazetteer.Place near = Gazetteer.nearest(p[0], p[1], 1).get(0);
		// Addresses are the label of the gazetteer place within 100 m, else "lat,lng", where
		// Google gives reverse-geocoded addresses.
		return Gazetteer.distance(p[0], p[1], near.lat, near.lng) <= 100 ? near.label()
				: String.format(Locale.US, "%.5f,%.5f", p[0], p[1]);
	}

	private static JsonObject valueText(long value, String text)
	{
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.addProperty("value", value);
		return o;
	}

	private static String distanceText(double meters)
	{
		return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
	}

	private static String durationText(double seconds)
	{
		long minutes = Math.max(1, Math.round(seconds / 60));
		String m = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
		return minutes < 60 ? m : (minutes / 60) + ((minutes / 60) == 1 ? " hour " : " hours ") + m;
	}

	private static JsonObject location(double[] p)
	{
		JsonObject o = new JsonObject();
		o.addProperty("lat", p[0]);
		o.addProperty("lng", p[1]);
		return o;
	}

	// ---- helpers

	/** "lng,lat;lng,lat" as [lat, lng] points; null when it is not such a list. */
	private static List<double[]> parseCoordinates(String segment)
	{
		List<double[]> points = new ArrayList<>();
		try
		{
			for (String pair : decode(segment).split(";"))
			{
				String[] p = pair.split(",");
				if (p.length != 2)
				{
					return null;
				}
				points.add(new double[]{Double.parseDouble(p[1]), Double.parseDouble(p[0])});
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return points;
	}

	private static Map<String, String> parseParams(String query)
	{
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return params;
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static double meters(double[] a, double[] b)
	{
		return Gazetteer.distance(a[0], a[1], b[0], b[1]);
	}

	private static double round(double v)
	{
		return Math.round(v * 10) / 10.0;
	}

	/** [lng, lat] JSON array (the order of location, start, end and geometry) as a [lat, lng] point. */
	private static double[] latLng(JsonArray lngLat)
	{
		return new double[]{lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble()};
	}

	private static JsonArray lngLat(double[] p)
	{
		JsonArray a = new JsonArray();
		a.add(p[1]);
		a.add(p[0]);
		return a;
	}

	private static JsonArray array(String value)
	{
		JsonArray a = new JsonArray();
		a.add(value);
		return a;
	}

	/** Google's encoded polyline, precision 5, of [lat, lng] points. */
	public static String encodePolyline(List<double[]> points)
	{
		StringBuilder sb = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (double[] p : points)
		{
			long lat = Math.round(p[0] * 1e5);
			long lng = Math.round(p[1] * 1e5);
			encodeValue(lat - lastLat, sb);
			encodeValue(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encodeValue(long v, StringBuilder sb)
	{
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20)
		{
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException
	{
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
