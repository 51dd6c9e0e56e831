package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.zace;

/** Reports a failed connection result (code 4) to the listener held by a {@link zace}. **/
public final class ApiErrorTask implements Runnable {

  public final zace callback;

  public ApiErrorTask(zace callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Each run builds a new ConnectionResult, so no result instance is shared between reports.
    ConnectionResult result = new ConnectionResult(4);
    ((GoogleApiManager.a) this.callback.g).b(result);
  }
}
