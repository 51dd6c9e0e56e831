package app.core;

import com.garraren.maps.batchgeocode.search.SearchActivity;

/**
 * The stop-limit prompt of the search screen: upgrading returns 1001 (the caller opens the upgrade
 * screen); declining closes the search with what was added so far.
 */
public class UpgradeDialogListener implements UpgradeDialogFragment.Listener {
    public final SearchActivity activity;

    public UpgradeDialogListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgrade() {
        activity.setResult(1001);
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finishWithResults();
    }
}
