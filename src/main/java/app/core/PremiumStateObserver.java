package app.core;

import androidx.lifecycle.Observer;

import com.garraren.maps.batchgeocode.LauncherActivity;
import com.garraren.maps.batchgeocode.UpgradeActivity;

/**
 * Follows PurchaseVerifier.premiumState (true while a subscription verification runs): the splash
 * screen opens the map once verification ends; the upgrade screen shows a wait dialog meanwhile.
 */
public class PremiumStateObserver implements Observer<Boolean> {
    public final LauncherActivity launcherActivity;
    public final UpgradeActivity upgradeActivity;

    public PremiumStateObserver(LauncherActivity activity) {
        this.launcherActivity = activity;
        this.upgradeActivity = null;
    }

    public PremiumStateObserver(UpgradeActivity activity) {
        this.launcherActivity = null;
        this.upgradeActivity = activity;
    }

    @Override
    public void onChanged(Boolean verifying) {
        boolean running = verifying != null && verifying;
        if (launcherActivity != null) {
            if (!running) {
                launcherActivity.openMapAndFinish();
            }
        } else if (running) {
            upgradeActivity.showWaitDialog();
        } else {
            upgradeActivity.dismissProgress();
        }
    }
}
