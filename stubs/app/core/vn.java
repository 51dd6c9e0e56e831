// Stand-in for Play Billing's receiver of the Play Store's "purchases updated" broadcast, under its short names (a
// = the PurchasesUpdatedListener, b = registered, c = its un). No Play Store sends it here; a broadcast that came
// would be passed on with its response code and no purchases.
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class vn extends BroadcastReceiver
{
	public final gn a;
	public boolean b;
	public final un c;

	vn(un outer, gn listener)
	{
		this.c = outer;
		this.a = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		a.k(new en(intent.getIntExtra("RESPONSE_CODE", 6)), null);
	}
}
