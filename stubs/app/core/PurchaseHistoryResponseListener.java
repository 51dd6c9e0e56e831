// Stand-in for Play Billing's PurchaseHistoryResponseListener (the app's code names it only so): told the purchase
// history that an.b(type, listener) asks for.
package app.core;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryResponseListener
{
	void onPurchaseHistoryResponse(en billingResult, List<PurchaseHistoryRecord> records);
}
