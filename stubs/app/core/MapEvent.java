// Stand-in for Play Core's com.google.android.play.core.tasks.Task (under the name ShowMapActivity gives it): a
// result or failure, and the queue of listener entries that notifyListeners() runs once the task is complete.
package app.core;

import java.util.ArrayDeque;
import java.util.Queue;

public final class MapEvent<T>
{
	public final Queue<CompleteListenerEntry<T>> listenerQueue = new ArrayDeque<>();
	private boolean complete;
	private T result;
	private Exception exception;

	synchronized void complete(T value, Exception failure)
	{
		if (complete)
		{
			return;
		}
		complete = true;
		result = value;
		exception = failure;
		notifyListeners();
	}

	public synchronized boolean isSuccessful()
	{
		return complete && exception == null;
	}

	public synchronized T getResult()
	{
		return result;
	}

	public void notifyListeners()
	{
		synchronized (this)
		{
			if (!complete)
			{
				return;
			}
		}
		CompleteListenerEntry<T> entry;
		while ((entry = listenerQueue.poll()) != null)
		{
			entry.dispatch(this);
		}
	}
}
