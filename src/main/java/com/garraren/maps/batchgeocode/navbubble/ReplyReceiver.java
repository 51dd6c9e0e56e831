/*
 * Turns an incoming broadcast into an in-process one. It copies the "poiid" int into a new intent
 * with action "action_nav_done_pressed" and sends it through LocalBroadcastManager. Only receivers
 * registered there in this process get it.
 */
package com.garraren.maps.batchgeocode.navbubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Preconditions;

public final class ReplyReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Preconditions.checkNotNullParameter(context, "context");
        Preconditions.checkNotNullParameter(intent, "intent");
        Intent intent2 = new Intent();
        intent2.setAction("action_nav_done_pressed");
        // A missing "poiid" is passed on as -1, so listeners must treat -1 as no id.
        intent2.putExtra("poiid", intent.getIntExtra("poiid", -1));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
    }
}
