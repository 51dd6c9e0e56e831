/*
 * Shows the splash layout and decides when to open the map screen. If BillingState already marks
 * the user as subscribed, it goes straight to ShowMapActivity. Otherwise it schedules a
 * LaunchTimeoutRunnable for 10 seconds later and registers observers on the billing lifecycle's
 * subscription state and on PurchaseVerifier's pending updates and premium state, each observer
 * given this activity. openMapAndFinish is the shared exit: it clears the handler's pending work,
 * starts the map and finishes the launcher. Most steps catch exceptions and report them to
 * Crashlytics instead of throwing.
 */
package com.garraren.maps.batchgeocode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

import app.core.ActivityObserver;
import app.core.BaseActivity;
import app.core.BillingState;
import app.core.LaunchTimeoutRunnable;
import app.core.PremiumStateObserver;
import app.core.PurchaseVerifier;

public class LauncherActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public BillingClientLifecycle billingLifecycle;

    /**
     * Only created on the unsubscribed path, so it stays null when the launcher goes straight to
     * the map.
     */
    public Handler handler;

    public LauncherActivity() {
        getClass().getSimpleName();
    }

    /**
     * Clearing every callback first stops the scheduled LaunchTimeoutRunnable from running after
     * the map has already been opened. The launcher navigates even if clearing fails; it returns
     * early only when reporting that failure to Crashlytics also throws.
     */
    public final void openMapAndFinish() {

        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                return;
            }
        }

        try {
            Intent MyIntent = new Intent(this, ShowMapActivity.class);
            startActivity(MyIntent);
            // Finishing removes the splash from the back stack, so Back from the map does not
            // return here.
            finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        if (BillingState.INSTANCE.subscribed) {
            openMapAndFinish();
        } else {
            try {
                handler = new Handler();
                // 10000 ms is 10 seconds; the runnable gets this activity and runs then unless
                // openMapAndFinish removes it first.
                handler.postDelayed(new LaunchTimeoutRunnable(this), 10000L);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            try {
                //Create subscription dependencies
                this.billingLifecycle = ((App) getApplication()).getBillingLifecycle();
                // Registering the billing lifecycle as an observer ties it to this activity's
                // lifecycle events.
                getLifecycle().addObserver(billingLifecycle);

                billingLifecycle.subscriptionState.observe(this, new ActivityObserver(this));
                PurchaseVerifier.INSTANCE.pendingUpdates.observe(this, new ActivityObserver(this));
                PurchaseVerifier.INSTANCE.premiumState.observe(this, new PremiumStateObserver(this));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
