package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garraren.maps.batchgeocode.App;

/**
 * The licence state: starts unpaid; only the billing code and purchase verification grant
 * entitlements. Kept in the default SharedPreferences, so a cold start reads the last state.
 */
public enum BillingState {
    INSTANCE;

    public enum ProductType {
        INAPP,
        INAPP_SUBS
    }

    /** An active subscription. */
    public boolean subscribed;
    /** The one-time full version (bg_full_1). */
    public boolean purchased;
    /** subscribed or purchased. */
    public boolean premium;
    public boolean fullUnlocked;
    public boolean billingReady;
    public boolean trialAvailable = true;
    /** The SKU of the current subscription. */
    public String sku;
    /** A subscription SKU asked for and not yet confirmed. */
    public String pendingSku;
    /** Expiry time in ms from verification, 0 when unknown. */
    public long subscriptionExpiry;

    BillingState() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            subscribed = prefs.getBoolean("billing_subscribed", false);
            purchased = prefs.getBoolean("billing_purchased", false);
            fullUnlocked = prefs.getBoolean("billing_full_unlocked", false);
            sku = prefs.getString("billing_sku", null);
            subscriptionExpiry = prefs.getLong("billing_subscription_expiry", 0L);
            // A stored subscription whose known expiry has passed is not restored.
            if (isSubscriptionExpired()) {
                subscribed = false;
            }
        }
        premium = subscribed || purchased;
    }

    private static SharedPreferences prefs() {
        return App.appContext == null ? null : PreferenceManager.getDefaultSharedPreferences(App.appContext);
    }

    /** Grants the entitlement of a verified purchase and stores the state. */
    public synchronized void setEntitlement(ProductType type, String sku) {
        if (type == ProductType.INAPP_SUBS) {
            subscribed = true;
            this.sku = sku;
        } else {
            purchased = true;
        }
        premium = subscribed || purchased;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putBoolean("billing_subscribed", subscribed)
                    .putBoolean("billing_purchased", purchased)
                    .putBoolean("billing_full_unlocked", fullUnlocked)
                    .putString("billing_sku", this.sku)
                    .putLong("billing_subscription_expiry", subscriptionExpiry)
                    .commit();
        }
    }

    /** A purchase confirmed by the verification server. */
    public void onVerified(ProductType type, String sku) {
        setEntitlement(type, sku);
    }

    /** A purchase found in the app's stored purchase record. */
    public void refresh(ProductType type, String sku) {
        setEntitlement(type, sku);
    }

    /** Records the subscription SKU asked for; it counts only once billing confirms a purchase. */
    public void launchSubscription(ProductType type, String sku) {
        if (type == ProductType.INAPP_SUBS) {
            pendingSku = sku;
        }
    }

    public boolean isSubscriptionExpired() {
        return subscriptionExpiry != 0 && subscriptionExpiry < System.currentTimeMillis();
    }

    public boolean isInAppPurchased() {
        return purchased;
    }

    public boolean hasPurchases() {
        return subscribed || purchased;
    }

    public boolean isBillingReady() {
        return billingReady;
    }

    /** The upgrade prompt applies to users without premium. */
    public boolean isUpgradePromptEnabled() {
        return !premium;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isEnabled() {
        return premium;
    }

    public boolean hasRoutingEntitlement() {
        return subscribed || fullUnlocked;
    }

    public boolean hasBatchEntitlement() {
        return purchased || subscribed;
    }
}
