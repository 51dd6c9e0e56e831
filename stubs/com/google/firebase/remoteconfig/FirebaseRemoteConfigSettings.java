// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (+ Builder):
// the app builds it with no settings.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings
{
	private FirebaseRemoteConfigSettings()
	{
	}

	public static final class Builder
	{
		public FirebaseRemoteConfigSettings build()
		{
			return new FirebaseRemoteConfigSettings();
		}
	}
}
