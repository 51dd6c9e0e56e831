// Stand-in for Play Billing's BillingClient implementation, under the short names the app's code uses. The app's
// own BillingClientLifecycle.create() does the connecting with these fields: it binds the Play Store's billing
// service (com.android.vending) through the connection g. There is no Play Store here, so the client never
// becomes ready: set-up reports billing unavailable, queries answer "service disconnected" with no purchases, and a
// purchase flow can't start. Fields: a state (0 disconnected, 1 connecting, 2 connected, 3 closed), b library
// version, d broadcast manager, e context, f service binder, k acknowledging supported, o_3 request executor.
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class bn extends an
{
	public int a;
	public final String b = "3.0.3";
	public final un d;
	public final Context e;
	public IBinder f;
	public a g;
	public boolean k;
	public ExecutorService o_3;

	public bn(boolean enablePendingPurchases, Context context, gn listener)
	{
		e = context.getApplicationContext();
		d = new un(e, listener);
	}

	@Override
	public boolean a()
	{
		return a == 2 && f != null && g != null;
	}

	@Override
	public void b(String skuType, PurchaseHistoryResponseListener listener)
	{
		listener.onPurchaseHistoryResponse(sn.m, null);
	}

	@Override
	public Purchase.PurchasesResult c(String skuType)
	{
		return new Purchase.PurchasesResult(null);
	}

	@Override
	public en launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		return sn.m;
	}

	/** Runs a request on the client's executor; onTimeout runs on the main thread if it isn't done in time. */
	public Future<?> e(Callable<?> request, long timeoutMillis, final Runnable onTimeout)
	{
		try
		{
			if (o_3 == null)
			{
				o_3 = Executors.newFixedThreadPool(1);
			}
			final Future<?> future = o_3.submit(request);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!future.isDone() && !future.isCancelled())
					{
						future.cancel(true);
						onTimeout.run();
					}
				}
			}, (long) (timeoutMillis * 0.95d));
			return future;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/** The result reported when a request could not be run. */
	public en g()
	{
		return sn.m;
	}

	/**
	 * The connection to the Play Store's billing service. This stand-in speaks none of that service's protocol, so a
	 * service that did connect is reported as billing unavailable. Fields: a lock, b disconnect requested, c the
	 * set-up listener.
	 */
	public class a implements ServiceConnection
	{
		public final Object a = new Object();
		public boolean b;
		public cn c;

		public a(cn listener, Object unused)
		{
			this.c = listener;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			synchronized (a)
			{
				bn.this.a = 0;
				if (!b && c != null)
				{
					c.j(sn.c);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			f = null;
			bn.this.a = 0;
		}
	}
}
