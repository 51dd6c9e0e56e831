/*
 * Tears down the navigation service's floating bubble on any broadcast it receives. On Android O
 * and later, when the service has a bubble, it removes the bubble view from the window manager if
 * the view is attached. It then cancels each notification id in FloatingBubble.nIds, followed by
 * id 1. Each step sits in its own try block that swallows every exception, so a failed view
 * removal still lets the notifications be cancelled. Finally, on Android N and later, the service
 * leaves the foreground and drops its notification.
 */
package app.core;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.garraren.maps.batchgeocode.navbubble.NavigationService;

import java.util.Objects;

public class NavBubbleReceiver extends BroadcastReceiver {
    public final NavigationService service;

    public NavBubbleReceiver(NavigationService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FloatingBubble floatingBubble = this.service.floatingWidget;
            if (floatingBubble != null) {
                try {
                    View floatingWidget = floatingBubble.mFloatingWidget;
                    if (floatingWidget == null) {
                        // If throwUninitialized returns, throw null raises a NullPointerException.
                        // The catch below absorbs it, and the view is left in place.
                        Preconditions.throwUninitialized("mFloatingWidget");
                        throw null;
                    }

                    // Only a view that still has a parent is attached to the window, so a view
                    // that was already removed is not removed twice.
                    if (floatingWidget.getParent() != null) {
                        WindowManager windowManager = floatingBubble.mWindowManager;
                        if (windowManager == null) {
                            Preconditions.throwUninitialized("mWindowManager");
                            throw null;
                        }

                        Preconditions.checkNotNull(windowManager);
                        View floatingWidget2 = floatingBubble.mFloatingWidget;
                        if (floatingWidget2 == null) {
                            Preconditions.throwUninitialized("mFloatingWidget");
                            throw null;
                        }

                        windowManager.removeView(floatingWidget2);
                    }
                } catch (Exception ignored) {
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // A missing notificationManager stops this loop and also skips the cancel
                        // of id 1 below.
                        for(Integer nId : FloatingBubble.nIds) {
                            NotificationManager notificationManager = floatingBubble.notificationManager;
                            if (notificationManager == null) {
                                Preconditions.throwUninitialized("notificationManager");
                                throw null;
                            }

                            Preconditions.checkNotNullValue(nId, "nIds");
                            notificationManager.cancel(nId);
                        }

                        NotificationManager notificationManager = floatingBubble.notificationManager;
                        if (notificationManager == null) {
                            Preconditions.throwUninitialized("notificationManager");
                            throw null;
                        }

                        notificationManager.cancel(1);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        NavigationService service = this.service;
        Objects.requireNonNull(service);
        // Below Android N the service is left in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.stopForeground(true);
        }
    }
}
