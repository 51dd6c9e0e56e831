// Stand-in for Play Billing's com.android.billingclient.api.SkuDetails: a product's details parsed from its JSON
// (b, the short name the app's code reads prices from).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	public final JSONObject b;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		this.b = new JSONObject(jsonSkuDetails);
	}

	public String getSku()
	{
		return b.optString("productId");
	}
}
