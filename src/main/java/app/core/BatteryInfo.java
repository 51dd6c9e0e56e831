/*
 * Process-wide static battery state; the level stays NaN until some code stores a reading.
 */
package app.core;

import android.content.IntentFilter;

public final class BatteryInfo {
    public static float batteryLevel = Float.NaN;
    public static long timestamp;
    public static final IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
}
