// Stand-in for Play Billing's PurchasesUpdatedListener, under the short names the app's code gives it (k =
// onPurchasesUpdated).
package app.core;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface gn
{
	void k(en billingResult, List<Purchase> purchases);
}
