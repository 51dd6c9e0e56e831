// Stand-in for Play Billing's acknowledge-purchase request (run by bn.e), under its short name. Acknowledging needs
// the Play Store billing service, which this stand-in never reaches, so the request does nothing.
package app.core;

import java.util.concurrent.Callable;

public final class co implements Callable<Void>
{
	public co(bn client, ym params, LifecycleListener listener)
	{
	}

	@Override
	public Void call()
	{
		return null;
	}
}
