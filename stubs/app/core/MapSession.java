// Stand-in for Play Core's ReviewManager implementation (under the name ShowMapActivity gives it): its review
// service and the main-thread handler the review flow's result receiver runs on.
package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MapSession
{
	public final ReviewService service;
	public final Handler handler = new Handler(Looper.getMainLooper());

	public MapSession(ReviewService service)
	{
		this.service = service;
	}
}
