// Stand-in for Play Billing's BillingClient, under the short names the app's code calls (a() = isReady, b() =
// queryPurchaseHistoryAsync, c() = queryPurchases); launchBillingFlow under its public name.
package app.core;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

public abstract class an
{
	public abstract boolean a();

	public abstract void b(String skuType, PurchaseHistoryResponseListener listener);

	public abstract Purchase.PurchasesResult c(String skuType);

	public abstract en launchBillingFlow(Activity activity, BillingFlowParams params);
}
