// Stand-in for Firebase Functions' com.google.firebase.functions.HttpsCallableReference: a callable cloud function
// of the purchase-verification licence server, which can't be had here: every call ends in a failed Task.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class HttpsCallableReference
{
	private final String name;

	HttpsCallableReference(String name)
	{
		this.name = name;
	}

	public Task<HttpsCallableResult> call(Object data)
	{
		return Tasks.forException(new IOException("UNAVAILABLE: no licence server for " + name));
	}
}
