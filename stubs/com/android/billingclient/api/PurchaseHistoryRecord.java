// Stand-in for Play Billing's com.android.billingclient.api.PurchaseHistoryRecord: a past purchase as its JSON (a)
// and signature (b), the short names the app's code reads.
package com.android.billingclient.api;

public class PurchaseHistoryRecord
{
	public final String a;
	public final String b;

	public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature)
	{
		this.a = jsonPurchaseInfo;
		this.b = signature;
	}
}
