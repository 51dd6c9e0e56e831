// Stand-in for Play Billing's com.android.billingclient.api.BillingFlowParams (+ Builder): the products a purchase
// flow is started for.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams
{
	public final ArrayList<SkuDetails> skuDetailsList;

	private BillingFlowParams(ArrayList<SkuDetails> skuDetailsList)
	{
		this.skuDetailsList = skuDetailsList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private ArrayList<SkuDetails> skuDetailsList;

		public Builder setSkuDetailsList(ArrayList<SkuDetails> skuDetailsList)
		{
			this.skuDetailsList = skuDetailsList;
			return this;
		}

		public BillingFlowParams build()
		{
			// Builds even from a null or empty list, where Play Billing's build() throws.
			return new BillingFlowParams(skuDetailsList);
		}
	}
}
