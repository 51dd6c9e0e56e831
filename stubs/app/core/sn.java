// Stand-in for Play Billing's table of fixed BillingResults, under the short names the app's code reads
// (FALLBACK_RESULT: the result BillingNotifyTask reports when a product query times out).
package app.core;

public final class sn
{
	/** OK */
	public static final en l = new en(0);
	/** developer error: the client is already connecting */
	public static final en d = new en(5);
	/** service disconnected (not connected, or closed) */
	public static final en m = new en(-1);
	/** billing unavailable: no Play Store billing service */
	public static final en c = new en(3);
	/** developer error: empty purchase token */
	public static final en j = new en(5);
	/** feature not supported (acknowledging) */
	public static final en b = new en(-2);
	/** developer error: empty product type */
	public static final en g = new en(5);
	/** service timeout */
	public static final en FALLBACK_RESULT = new en(-3);

	private sn()
	{
	}
}
