// Stand-in for Play Core's com.google.android.play.core.tasks.TaskExecutors (under the name ShowMapActivity gives
// it): MAIN_THREAD runs listeners on the main looper.
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ReviewExecutors
{
	public static final Executor MAIN_THREAD = new Executor()
	{
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command)
		{
			handler.post(command);
		}
	};

	private ReviewExecutors()
	{
	}
}
