package app.core;

import com.garraren.maps.batchgeocode.search.SearchActivity;

/**
 * The upgrade prompt shown on opening the search over the quota: upgrading returns 1001 (the
 * caller opens the upgrade screen); declining keeps the search open.
 */
public class LocaleDialogListener implements UpgradeDialogFragment.Listener {
    public final SearchActivity activity;

    public LocaleDialogListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgrade() {
        activity.setResult(1001);
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
