/*
 * Broadcast receiver that reacts when the intent's package is com.google.android.gms. It notifies
 * the holder's resolver, dismisses the holder's dialog if it is showing, and unregisters itself.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlayServicesReceiver extends BroadcastReceiver {
    public final DialogHolder dialogHolder;
    public Context registeredContext;

    public PlayServicesReceiver(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    /**
     * registeredContext is cleared even when it is already null, so a repeat call does nothing.
     * The method is synchronized so that calls do not overlap.
     */
    public final synchronized void unregister() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(this);
        }

        registeredContext = null;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // The package name is the scheme-specific part of the data URI; for example,
        // package:com.example gives com.example. Without data it is null and nothing happens.
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        if ("com.google.android.gms".equals(packageName)) {
            DialogHolder holder = this.dialogHolder;
            holder.helper.resolver.onServicesUpdated();
            if (holder.dialog.isShowing()) {
                holder.dialog.dismiss();
            }

            this.unregister();
        }
    }
}
