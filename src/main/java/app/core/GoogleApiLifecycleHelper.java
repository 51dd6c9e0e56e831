/*
 * Ties a GoogleApiManager to a LifecycleFragment's start, resume and stop callbacks, registering
 * itself with the fragment under a fixed tag when constructed. apiManager must be set before any
 * callback arrives, since each one dereferences it.
 */
package app.core;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.util.Objects;

public class GoogleApiLifecycleHelper extends ConnectionLifecycleCallback {
    public final ArraySet<ApiKey<?>> pendingKeys = new ArraySet<>(0);
    public GoogleApiManager apiManager;

    public GoogleApiLifecycleHelper(LifecycleFragment lifecycleFragment) {
        super(lifecycleFragment);
        this.mLifecycleFragment.a("ConnectionlessLifecycleHelper", this);
    }

    @Override
    public final void onConnectionResult(ConnectionResult connectionResult, int i) {
        GoogleApiManager googleApiManager = this.apiManager;
        // When apiManager.f returns false, the result is posted to the manager's handler as
        // message 5, with i as arg1.
        if (!googleApiManager.f(connectionResult, i)) {
            Handler k = googleApiManager.k;
            k.sendMessage(k.obtainMessage(5, i, 0, connectionResult));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is called only while pendingKeys holds entries; onStart applies the same
        // check.
        if (!pendingKeys.isEmpty()) {
            apiManager.b(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!pendingKeys.isEmpty()) {
            apiManager.b(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleApiManager googleApiManager = apiManager;
        Objects.requireNonNull(googleApiManager);
        // Under the manager's static lock, h and i are cleared only if h still points at this
        // helper.
        synchronized (GoogleApiManager.n) {
            if (googleApiManager.h == this) {
                googleApiManager.h = null;
                googleApiManager.i.clear();
            }
        }
    }
}
