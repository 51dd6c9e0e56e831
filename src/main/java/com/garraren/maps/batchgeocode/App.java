/*
 * Keeps itself in the static appContext once the app is created. It also creates one shared
 * BillingClientLifecycle on first request, using double-checked locking.
 */
package com.garraren.maps.batchgeocode;

import android.app.Application;
import android.content.Context;

import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

public class App extends Application
{
	public BillingClientLifecycle getBillingLifecycle()
	{
		if (BillingClientLifecycle.instance == null)
		{
			synchronized (BillingClientLifecycle.class)
			{
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (BillingClientLifecycle.instance == null)
				{
					BillingClientLifecycle.instance = new BillingClientLifecycle(this);
				}
			}
		}
		return BillingClientLifecycle.instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		App.appContext = this;
	}

	public static Context appContext;
}
