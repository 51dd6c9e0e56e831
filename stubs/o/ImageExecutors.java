// Stand-in for the on-device text recogniser's worker (ML Kit's background executor, under the name the scanner
// code gives it): one background thread that runs the recognition.
package o;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ImageExecutors
{
	public static final Executor executor = Executors.newSingleThreadExecutor();

	private ImageExecutors()
	{
	}
}
