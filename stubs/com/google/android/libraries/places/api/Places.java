// Stand-in for the Places SDK's com.google.android.libraries.places.api.Places (answers come from Google's
// servers): initialises with the API key and creates a PlacesClient stand-in; as the SDK, creating a client before
// initialising fails.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places
{
	private static String apiKey;

	private Places()
	{
	}

	public static synchronized void initialize(Context context, String key)
	{
		if (key == null || key.isEmpty())
		{
			throw new IllegalArgumentException("API Key must not be null or empty.");
		}
		apiKey = key;
	}

	public static synchronized PlacesClient createClient(Context context)
	{
		if (apiKey == null)
		{
			throw new IllegalStateException("Places must be initialized first.");
		}
		return new PlacesClient()
		{
		};
	}
}
