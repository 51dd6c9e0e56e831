/*
 * Processes a purchase history reply. A non-zero response code or a null list falls back to
 * SubscriptionUtils.updateSubscriptionState, and an empty history sets the lifecycle's
 * subscription state to false. Otherwise a Purchase is rebuilt from each record's two fields and
 * passed to the verifier when its a() returns 1. Records whose data fails to parse as JSON are
 * skipped without stopping the loop.
 */
package app.core;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class PurchaseHistoryListener2 implements PurchaseHistoryResponseListener {
    public final BillingClientLifecycle lifecycle;

    public PurchaseHistoryListener2(BillingClientLifecycle lifecycle) {
        this.lifecycle=lifecycle;
    }

    @Override
    public void onPurchaseHistoryResponse(en billingResult, List<PurchaseHistoryRecord> list) {
        int responseCode = billingResult.a;
        if (responseCode != 0 || list == null) {
            SubscriptionUtils.updateSubscriptionState();
        } else if (list.size() == 0) {
            lifecycle.subscriptionState.setValue(Boolean.FALSE);
        } else {
            Iterator<PurchaseHistoryRecord> iterator = list.iterator();
            while (iterator.hasNext()) {
                PurchaseHistoryRecord record = iterator.next();
                try {
                    Purchase purchase = new Purchase(record.a, record.b);
                    if (purchase.a() == 1) {
                        PurchaseVerifier.INSTANCE.verifySubscription(purchase);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
