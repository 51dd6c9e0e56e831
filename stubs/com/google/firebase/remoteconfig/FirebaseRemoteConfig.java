// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig; values come from
// Google's servers): answers the defaults the app sets. setDefaultsAsync parses the app's defaults XML resource
// (<defaultsMap><entry><key/><value/></entry>...); fetchAndActivate completes with nothing new activated, so the
// defaults stay in force.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig
{
	private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

	/** The values in force: the defaults. */
	public final Map<String, String> values = new HashMap<>();

	private FirebaseRemoteConfig()
	{
	}

	public static FirebaseRemoteConfig getInstance()
	{
		return INSTANCE;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
	{
		return Tasks.forResult(null);
	}

	public Task<Void> setDefaultsAsync(int resourceId)
	{
		try
		{
			// Firebase finds the app's context by itself; so does this stand-in.
			Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			Map<String, String> defaults = new HashMap<>();
			XmlResourceParser parser = app.getResources().getXml(resourceId);
			String tag = null;
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG)
				{
					tag = parser.getName();
				}
				else if (event == XmlPullParser.TEXT && "key".equals(tag))
				{
					key = parser.getText();
				}
				else if (event == XmlPullParser.TEXT && "value".equals(tag))
				{
					value = parser.getText();
				}
				else if (event == XmlPullParser.END_TAG)
				{
					if ("entry".equals(parser.getName()) && key != null && value != null)
					{
						defaults.put(key, value);
					}
					if ("entry".equals(parser.getName()))
					{
						key = null;
						value = null;
					}
					tag = null;
				}
			}
			parser.close();
			values.putAll(defaults);
			return Tasks.forResult(null);
		}
		catch (Exception e)
		{
			return Tasks.forException(e);
		}
	}

	/** No server to fetch from: completes with false (nothing activated), the defaults stay. */
	public Task<Boolean> fetchAndActivate()
	{
		return Tasks.forResult(false);
	}
}
