/*
 * Binds to services through a lazily created process-wide singleton, refusing to bind when the
 * target package is marked stopped. All four lists refer to the same empty list.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class SafeServiceBinder {
    public static final Object lock = new Object();
    public static volatile SafeServiceBinder instance;
    public final List<String> first;
    public final List<String> second;
    public final List<String> third;
    public final List<String> fourth;

    public static SafeServiceBinder getInstance() {
        // The volatile field lets the unlocked read skip the lock once an instance exists, and the
        // second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SafeServiceBinder();
                }
            }
        }
        return instance;
    }

    public SafeServiceBinder() {
        this.first = Collections.EMPTY_LIST;
        this.second = this.first;
        this.third = this.second;
        this.fourth = this.third;
    }

    public boolean bind(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        String message = context.getClass().getName();
        // Simply forwards to bindSafely.
        return bindSafely(context, intent, serviceConnection, flags);
    }

    public final boolean bindSafely(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        boolean isStopped;
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component skips the stopped check and goes straight to
        // bindService.
        if (componentName == null) {
            isStopped = false;
        } else {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // Packages flagged as stopped are not bound
                isStopped = (CacheHolder.getCache(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package is not treated as stopped, so bindService still runs and
                // decides the outcome.
                isStopped = false;
            }
        }
        // Returning false matches bindService's own failure result, so callers handle both cases
        // the same way.
        if (isStopped) {
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
