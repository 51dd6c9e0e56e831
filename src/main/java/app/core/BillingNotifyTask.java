/*
 * When run, casts the stored listener to BillingClientLifecycle and calls its l with
 * sn.FALLBACK_RESULT and null; a listener of any other type throws ClassCastException.
 */
package app.core;

import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

public final class BillingNotifyTask implements Runnable {
    public final hn lifecycle;

    public BillingNotifyTask(hn listener) {
        this.lifecycle = listener;
    }

    @Override
    public final void run() {
        hn listener = this.lifecycle;
        en outcome = sn.FALLBACK_RESULT;
        ((BillingClientLifecycle) listener).l(outcome, null);
    }
}
