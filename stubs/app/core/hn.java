// Stand-in for Play Billing's SkuDetailsResponseListener, under the short names the app's code gives it (l =
// onSkuDetailsResponse).
package app.core;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface hn
{
	void l(en billingResult, List<SkuDetails> skuDetails);
}
