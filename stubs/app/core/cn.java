// Stand-in for Play Billing's BillingClientStateListener, under the short names the app's code gives it (j =
// onBillingSetupFinished).
package app.core;

public interface cn
{
	void j(en billingResult);
}
