// Stand-in for Play Core's task listener entry (an OnCompleteListener with the Executor it runs on, under the name
// ShowMapActivity gives it).
package app.core;

import java.util.concurrent.Executor;

public final class CompleteListenerEntry<T>
{
	private final Executor executor;
	private final MapEventListener listener;

	public CompleteListenerEntry(Executor executor, MapEventListener listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	void dispatch(final MapEvent<T> task)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onEvent(task);
			}
		});
	}
}
