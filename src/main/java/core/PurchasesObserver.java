package core;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.garraren.maps.batchgeocode.UpgradeActivity;

import java.util.List;

import app.core.BillingState;

/**
 * Purchases reported by billing on the upgrade screen: once they made the user a subscriber, the
 * wait dialog closes and the success dialog shows.
 */
public class PurchasesObserver implements Observer<List<Purchase>> {
    public final UpgradeActivity activity;

    public PurchasesObserver(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty() && BillingState.INSTANCE.subscribed) {
            activity.dismissProgress();
            activity.showPurchaseSucceeded();
        }
    }
}
