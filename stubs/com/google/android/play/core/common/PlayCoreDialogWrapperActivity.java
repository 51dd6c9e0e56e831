// Stand-in for Play Core's com.google.android.play.core.common.PlayCoreDialogWrapperActivity, which shows the
// Play Store's in-app review card (there is no Play Store here): shows nothing, reports the flow finished to the
// "result_receiver" it was started with, and closes.
package com.google.android.play.core.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class PlayCoreDialogWrapperActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
		if (receiver != null)
		{
			receiver.send(0, new Bundle());
		}
		finish();
	}
}
