/*
 * Handles the billing library's purchase history response. Each record is rebuilt as a Purchase,
 * and records that match one product id string and pass the a() check go to the shared
 * PurchaseVerifier.
 */
package app.core;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

import java.util.List;

import org.json.JSONException;

public class PurchaseHistoryListener implements PurchaseHistoryResponseListener {

    public PurchaseHistoryListener(BillingClientLifecycle lifecycle) {
    }

    @Override
    public final void onPurchaseHistoryResponse(en response, List<PurchaseHistoryRecord> records) {
        // Nothing happens unless the response's a field is zero and a record list is present.
        if (response.a != 0 || records == null) {
            return;
        }
        for (PurchaseHistoryRecord purchaseHistoryRecord : records) {
            try {
                // A record that fails JSON parsing is skipped, and the remaining records are still
                // checked.
                Purchase purchase = new Purchase(purchaseHistoryRecord.a, purchaseHistoryRecord.b);
                if (purchase.a() == 1 && purchase.c().equals("bg_full_1")) {
                    PurchaseVerifier verifier = PurchaseVerifier.INSTANCE;
                    verifier.verifyProduct(purchase);
                }
            } catch (JSONException e) {
            }
        }
    }
}
