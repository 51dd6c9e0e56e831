package app.core;

import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

public final class BillingNotifyTask implements Runnable {
    public final BillingResultListener lifecycle;

    public BillingNotifyTask(BillingResultListener listener) {
        this.lifecycle = listener;
    }

    @Override
    public final void run() {
        // Always reports the fixed fallback outcome with no SKU details. The listener must be a
        // BillingClientLifecycle, or the cast fails.
        BillingResultListener listener = this.lifecycle;
        BillingOutcome outcome = BillingOutcomes.FALLBACK_RESULT;
        ((BillingClientLifecycle) listener).onSkuDetailsResponse(outcome, null);
    }
}
