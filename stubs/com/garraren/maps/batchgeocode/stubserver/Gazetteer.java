/*
 * Stand-in for the address data behind the app's address search service, its places-search
 * service and Android's Geocoder backend (Google's servers): the small gazetteer in
 * stubs/gazetteer.geojson, looked up by words (type-ahead prefixes count) and by nearest point.
 * Read by LocalServer and by the tests' Geocoder shadow. The file is taken from the system
 * property "app.gazetteer", else stubs/gazetteer.geojson under the working directory, else the
 * class path resource /gazetteer.geojson.
 */
package com.garraren.maps.batchgeocode.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Gazetteer
{
	/** Matches scoring below this share of the query's words are not answered. */
	public static final double MIN_SCORE = 0.5;

	public static final class Place
	{
		public String name;
		public String street;
		public String housenumber;
		public String postalcode;
		public String locality;
		public String region;
		public String country;
		public String countryCode;
		public double lat;
		public double lng;
		String[] words;

		/** "Name, Street 1, 10117 Berlin, Germany"; the name is left out when it repeats the street line. */
		public String label()
		{
			String line = streetLine();
			StringBuilder sb = new StringBuilder();
			if (name != null && !name.equals(line))
			{
				sb.append(name).append(", ");
			}
			sb.append(line).append(", ").append(postalcode).append(' ').append(locality).append(", ").append(country);
			return sb.toString();
		}

		public String streetLine()
		{
			return housenumber == null ? street : street + " " + housenumber;
		}
	}

	private static List<Place> places;

	private Gazetteer()
	{
	}

	public static synchronized List<Place> places()
	{
		if (places == null)
		{
			places = load();
		}
		return places;
	}

	private static List<Place> load()
	{
		String path = System.getProperty("app.gazetteer", "stubs/gazetteer.geojson");
		try (InputStream in = new File(path).isFile() ? new FileInputStream(path) : Gazetteer.class.getResourceAsStream("/gazetteer.geojson"))
		{
			if (in == null)
			{
				throw new IOException("gazetteer not found: " + path);
			}
			JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject defaults = root.has("defaults") ? root.getAsJsonObject("defaults") : new JsonObject();
			List<Place> list = new ArrayList<>();
			for (JsonElement e : root.getAsJsonArray("features"))
			{
				JsonObject f = e.getAsJsonObject();
				JsonObject p = f.getAsJsonObject("properties");
				JsonArray c = f.getAsJsonObject("geometry").getAsJsonArray("coordinates");
				Place place = new Place();
				place.lng = c.get(0).getAsDouble();
				place.lat = c.get(1).getAsDouble();
				place.name = text(p, defaults, "name");
				place.street = text(p, defaults, "street");
				place.housenumber = text(p, defaults, "housenumber");
				place.postalcode = text(p, defaults, "postalcode");
				place.locality = text(p, defaults, "locality");
				place.region = text(p, defaults, "region");
				place.country = text(p, defaults, "country");
				place.countryCode = text(p, defaults, "country_code");
				place.words = normalize(place.name + " " + place.streetLine() + " " + place.postalcode + " " + place.locality + " " + place.country).split(" ");
				list.add(place);
			}
			return Collections.unmodifiableList(list);
		}
		catch (IOException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static String text(JsonObject p, JsonObject defaults, String key)
	{
		JsonElement v = p.has(key) ? p.get(key) : defaults.get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	/** Lower case, accents dropped, ß as ss, anything but letters and digits as single spaces. */
	public static String normalize(String s)
	{
		String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace("ß", "ss"), Normalizer.Form.NFD);
		return n.replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", " ").trim();
	}

	/**
	 * Share of the query's words found in the place: a whole word counts 1, the start of a word
	 * (type-ahead, "str" for "strasse") 0.75. 0 when no word with a letter matches.
	 */
	public static double score(Place place, String query)
	{
		String q = normalize(query);
		if (q.isEmpty())
		{
			return 0;
		}
		String[] tokens = q.split(" ");
		double sum = 0;
		boolean letterMatched = false;
		for (String t : tokens)
		{
			double best = 0;
			for (String w : place.words)
			{
				if (w.equals(t))
				{
					best = 1;
					break;
				}
				if (w.startsWith(t))
				{
					best = 0.75;
				}
			}
			sum += best;
			if (best > 0 && t.matches(".*[a-z].*"))
			{
				letterMatched = true;
			}
		}
		return letterMatched ? sum / tokens.length : 0;
	}

	/** The places matching the query best first (at least MIN_SCORE), at most max of them. */
	public static List<Place> search(final String query, int max)
	{
		List<Place> found = new ArrayList<>();
		for (Place p : places())
		{
			if (score(p, query) >= MIN_SCORE)
			{
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>()
		{
			@Override
			public int compare(Place a, Place b)
			{
				return Double.compare(score(b, query), score(a, query));
			}
		});
		return found.size() > max ? new ArrayList<>(found.subList(0, max)) : found;
	}

	/** The places nearest to the point, nearest first, at most max of them. */
	public static List<Place> nearest(final double lat, final double lng, int max)
	{
		List<Place> list = new ArrayList<>(places());
		Collections.sort(list, new Comparator<Place>()
		{
			@Override
			public int compare(Place a, Place b)
			{
				return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
			}
		});
		return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
