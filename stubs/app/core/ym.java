// Stand-in for Play Billing's AcknowledgePurchaseParams, under the short names the app's code uses (a = the purchase
// token; the constructor's argument is unused).
package app.core;

public final class ym
{
	public String a;

	public ym(Object unused)
	{
	}
}
