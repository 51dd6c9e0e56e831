// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics; its reports go to
// Google's servers): records exceptions and log lines locally through android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics
{
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private FirebaseCrashlytics()
	{
	}

	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}

	public void recordException(Throwable throwable)
	{
		Log.w(TAG, "non-fatal exception", throwable);
	}

	public void log(String message)
	{
		Log.i(TAG, message);
	}
}
