/*
 * Adapts a GoogleApiManager.zaa to Runnable: each run() call forwards to that object's f method
 * and does nothing else.
 */
package app.core;

import com.google.android.gms.common.api.internal.GoogleApiManager;

public final class ApiDisconnectTask implements Runnable {
   public final GoogleApiManager.zaa manager;

   public ApiDisconnectTask(GoogleApiManager.zaa manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.f();
   }
}
