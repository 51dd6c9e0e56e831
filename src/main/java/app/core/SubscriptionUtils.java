/*
 * Keeps subscription flags in sync. It sets "prev_sub" in the app's default shared preferences,
 * and when BillingState and Preferences both report a subscription it turns a matching pending
 * purchase into a full unlock on the shared BillingState. Both methods catch any Exception and
 * send it to Crashlytics instead of passing it to the caller.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;

public class SubscriptionUtils {

    public static void markPreviousSubscription() {
        try {
            SharedPreferences ntjpref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
            SharedPreferences.Editor prefEditor = ntjpref.edit();
            prefEditor.putBoolean("prev_sub", true);
            // commit writes synchronously; its boolean result is not checked.
            prefEditor.commit();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //check the current subscription status and update settings
    public static void updateSubscriptionState() {
        try {
            BillingState state = BillingState.INSTANCE;
            // Both checks must pass, BillingState reporting purchases and Preferences reporting an
            // active subscription; otherwise neither the preference nor the state changes.
            if (state.hasPurchases()) {
                if (Preferences.hasActiveSubscription(App.appContext)) {
                    SharedPreferences ntjpref = PreferenceManager.getDefaultSharedPreferences(App.appContext);
                    SharedPreferences.Editor prefEditor = ntjpref.edit();
                    prefEditor.putBoolean("prev_sub", true);
                    prefEditor.commit();
                    String pendingSku = state.pendingSku;
                    // Only a pending SKU equal to "bg_full_subs_0" sets fullUnlocked, and clearing
                    // pendingSku afterwards stops a later call from applying it again.
                    if (pendingSku != null && pendingSku.equals("bg_full_subs_0")) {
                        state.fullUnlocked = true;
                        state.pendingSku = null;
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
