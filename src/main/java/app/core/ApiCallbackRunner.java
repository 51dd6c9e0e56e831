/*
 * Wraps a GoogleApiManager.zaa callback as a Runnable, so that running it calls the callback's g
 * method.
 */
package app.core;

import com.google.android.gms.common.api.internal.GoogleApiManager;

public final class ApiCallbackRunner implements Runnable {

	public final GoogleApiManager.zaa callback02;

	public ApiCallbackRunner(GoogleApiManager.zaa callback) {
		this.callback02 = callback;
	}

	@Override
	public final void run() {
		this.callback02.g();
	}
}
