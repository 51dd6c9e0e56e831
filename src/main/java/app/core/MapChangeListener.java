package app.core;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.garraren.maps.batchgeocode.UpgradeActivity;

import java.util.Map;

/**
 * Follows the loaded SKU details on the upgrade screen: once a pending load has at least three
 * entries, the wait dialog closes and the prices are shown.
 */
public class MapChangeListener implements Observer<Map<String, SkuDetails>> {
    public final UpgradeActivity activity;

    public MapChangeListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Map<String, SkuDetails> details) {
        if (activity.pendingSubsLoad && details != null && details.size() >= 3) {
            activity.pendingSubsLoad = false;
            activity.dismissProgress();
            activity.applySkuDetails(activity.billingLifecycle.skuDetails);
        }
    }
}
