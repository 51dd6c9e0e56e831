// Stand-in for Play Billing's acknowledge-purchase timeout (run by bn.e), under its short name: like co it has
// nothing to report.
package app.core;

public final class ho implements Runnable
{
	public ho(LifecycleListener listener)
	{
	}

	@Override
	public void run()
	{
	}
}
