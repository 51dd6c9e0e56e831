// Stand-in for Play Core's in-app review service client (com.google.android.play.core.review.internal, under the
// name ShowMapActivity gives it), which binds the Play Store's review service (there is none here): requests posted
// to its connection run on the main looper; LOGGER writes through android.util.Log.
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ReviewService
{
	public static final Logger LOGGER = new Logger();

	public final String packageName;
	public final Connection connection = new Connection();

	public ReviewService(Context context)
	{
		packageName = context.getPackageName();
	}

	public static final class Logger
	{
		public void log(int priority, String format, Object[] args)
		{
			Log.println(priority, "PlayCore", String.format(format, args));
		}
	}

	public static final class Connection
	{
		private final Handler handler = new Handler(Looper.getMainLooper());

		public void post(Runnable request)
		{
			handler.post(request);
		}
	}
}
