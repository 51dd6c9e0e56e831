// Stand-in for Play Core's review-flow result receiver (under the name ShowMapActivity gives it): when the
// PlayCoreDialogWrapperActivity reports back, the launch task completes.
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class ResultReceiverAdapter extends ResultReceiver
{
	private final ReviewTaskSource<Void> taskSource;

	public ResultReceiverAdapter(Handler handler, ReviewTaskSource<Void> taskSource)
	{
		super(handler);
		this.taskSource = taskSource;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		taskSource.setResult(null);
	}
}
