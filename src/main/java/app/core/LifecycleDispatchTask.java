/*
 * Replays lifecycle callbacks on a LifecycleCallback so that it catches up with how far its owner
 * has already gone. run() checks owner.state against the thresholds 1 to 5 and calls onCreate,
 * onStart, onResume, onStop and onDestroy in that order, stopping at the first threshold not
 * reached.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleDispatchTask implements Runnable {
    public final LifecycleState owner;

    public final LifecycleCallback callback;

    public final String bundleKey;

    public LifecycleDispatchTask(LifecycleState owner, LifecycleCallback callback, String bundleKey) {
        this.owner = owner;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }

    @Override
    public final void run() {
        // Any positive state counts as created. The saved state passed to onCreate is the owner's
        // sub-bundle under bundleKey, or null when the owner has no bundle. For example, state 3
        // gives onCreate, onStart and onResume, and nothing more.
        if (this.owner.state > 0) {
            LifecycleCallback lifecycleCallback = this.callback;
            Bundle bundle = this.owner.bundle;
            lifecycleCallback.onCreate(bundle != null ? bundle.getBundle(bundleKey) : null);
        }
        if (this.owner.state >= 2) {
            this.callback.onStart();
        }
        if (this.owner.state >= 3) {
            this.callback.onResume();
        }
        if (this.owner.state >= 4) {
            this.callback.onStop();
        }
        if (this.owner.state >= 5) {
            this.callback.onDestroy();
        }
    }
}
