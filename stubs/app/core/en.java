// Stand-in for Play Billing's BillingResult (com.android.billingclient.api.BillingResult), under the short name the
// app's code gives it: a = the response code (0 OK, -3 timeout, -2 feature not supported, -1 service disconnected,
// 3 billing unavailable, 5 developer error).
package app.core;

public final class en
{
	public final int a;

	public en(int responseCode)
	{
		this.a = responseCode;
	}
}
