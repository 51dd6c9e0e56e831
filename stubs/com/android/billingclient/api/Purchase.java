// Stand-in for Play Billing's com.android.billingclient.api.Purchase (+ PurchasesResult): a purchase parsed from
// its JSON, under the public names and the short names the app's code calls (c = the parsed JSON, a() = state,
// b() = token, c() = product id). The billing stand-in never reports one; only a test can make one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase
{
	public final JSONObject c;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		this.c = new JSONObject(jsonPurchaseInfo);
	}

	/** 1 = purchased, 2 = pending (JSON purchaseState 4). */
	public int getPurchaseState()
	{
		return c.optInt("purchaseState", 1) == 4 ? 2 : 1;
	}

	public int a()
	{
		return getPurchaseState();
	}

	public String getPurchaseToken()
	{
		return c.optString("token", c.optString("purchaseToken"));
	}

	public String b()
	{
		return getPurchaseToken();
	}

	public String getSku()
	{
		return c.optString("productId");
	}

	public String c()
	{
		return getSku();
	}

	public static class PurchasesResult
	{
		public final List<Purchase> a;

		public PurchasesResult(List<Purchase> purchases)
		{
			this.a = purchases;
		}
	}
}
