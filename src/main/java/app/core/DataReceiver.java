package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garraren.maps.batchgeocode.navbubble.NavigationService;

/**
 * Hands the local "action_nav_data" broadcast (the next stop to navigate to) to the running
 * NavigationService.
 */
public class DataReceiver extends BroadcastReceiver {
    public final NavigationService service;

    public DataReceiver(NavigationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.handleIntent(intent);
    }
}
