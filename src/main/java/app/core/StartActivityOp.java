/*
 * An ActivityTask that, when executed, starts the stored intent for a result through the lifecycle
 * fragment with the stored request code.
 */
package app.core;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

public final class StartActivityOp extends ActivityTask {
    public final Intent intent;
    public final LifecycleFragment fragment;
    public final int requestCode;

    public StartActivityOp(final Intent intent, final LifecycleFragment fragment, final int requestCode) {
        super();
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void execute() {
        final Intent intent = this.intent;
        // A null intent makes execute do nothing, so no activity is started and no result is
        // awaited.
        if (intent != null) {
            this.fragment.startActivityForResult(intent, this.requestCode);
        }
    }
}
