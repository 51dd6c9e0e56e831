// Stand-in for a constant of Play Billing's internal logging helper, under the short name the app's code reads (it
// reads qq0.a before each log line and does not use the value).
package app.core;

public final class qq0
{
	public static final int a = 40000;

	private qq0()
	{
	}
}
