// Stand-in for Play Billing's product-details request (run by bn.e), under its short name: there are no products
// without the Play Store, so it answers OK with an empty list, on the main thread.
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class wn implements Callable<Void>
{
	private final hn listener;

	public wn(bn client, String skuType, List<String> skus, Object unused, hn listener)
	{
		this.listener = listener;
	}

	@Override
	public Void call()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.l(sn.l, new ArrayList<SkuDetails>());
			}
		});
		return null;
	}
}
