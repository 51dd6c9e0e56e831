// Stand-in for Play Billing's broadcast manager of the billing client, under its short names (a = the context, b =
// the vn receiver; a() unregisters it).
package app.core;

import android.content.Context;

public final class un
{
	public final Context a;
	public final vn b;

	public un(Context context, gn listener)
	{
		this.a = context;
		this.b = new vn(this, listener);
	}

	public void a()
	{
		if (b.b)
		{
			a.unregisterReceiver(b);
			b.b = false;
		}
	}
}
