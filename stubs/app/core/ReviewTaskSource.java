// Stand-in for Play Core's com.google.android.play.core.tasks.TaskCompletionSource (under the name ShowMapActivity
// gives it): completes its MapEvent task.
package app.core;

public final class ReviewTaskSource<T>
{
	public final MapEvent<T> task = new MapEvent<>();

	public void setResult(T result)
	{
		task.complete(result, null);
	}
}
