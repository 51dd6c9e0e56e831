package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static helpers over the default SharedPreferences.
 */
public class Preferences {
    /** Cleared once the route tutorial check has run in this process. */
    public static boolean routeTutorialPending = true;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(int defValue, Context context, String key) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    /** True once the billing code has recorded a subscription ("prev_sub"). */
    public static boolean hasActiveSubscription(Context context) {
        return prefs(context).getBoolean("prev_sub", false);
    }

    /** Stores the map that opens on the next start. */
    public static void setCurrentMapId(Context context, long mapId) {
        prefs(context).edit().putLong("current_map_id", mapId).commit();
    }

    /**
     * Counts the times a prompt or tutorial under key was shown: true (and counted) while fewer
     * than maxTimes were shown.
     */
    public static boolean shouldPrompt(Context context, String key, int maxTimes) {
        SharedPreferences prefs = prefs(context);
        int shown = prefs.getInt(key, 0);
        if (shown >= maxTimes) {
            return false;
        }
        prefs.edit().putInt(key, shown + 1).commit();
        return true;
    }

    /** Whether a map over the free limit may be imported: only with the routing entitlement. */
    public static boolean checkLimit(Context context) {
        return BillingState.INSTANCE.hasRoutingEntitlement();
    }
}
