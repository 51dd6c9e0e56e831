/*
 * Builds the stop list for the multi-address scan results screen from recognised text, then shows
 * it. onSuccess does all parsing into a local list first. Only the Runnable passed to
 * runOnUiThread touches the activity's list, adapter and views, replacing the whole list rather
 * than adding to it.
 */
package o;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.garraren.maps.batchgeocode.textai.multi.MultiAddressScannerResultsActivity;

import java.util.ArrayList;

import common.Stop;

/**
 * The recognised text of the scanned image becomes the stop list: each block of lines (blocks
 * are parted by blank lines) is one address, its lines joined by ", ".
 */
public class SuccessCallback implements OnSuccessListener<String> {
    public final MultiAddressScannerResultsActivity activity;

    public SuccessCallback(MultiAddressScannerResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String text) {
        final ArrayList<Stop> found = new ArrayList<>();
        // A blank line is two newlines with only whitespace between them, so "a\nb\n \nc" gives
        // the blocks "a\nb" and "c", which become the stops "a, b" and "c".
        for (String block : text.split("\\n\\s*\\n")) {
            StringBuilder address = new StringBuilder();
            for (String line : block.split("\\n")) {
                line = line.trim();
                if (line.length() > 0) {
                    if (address.length() > 0) {
                        address.append(", ");
                    }
                    address.append(line);
                }
            }
            // A block whose lines are all blank adds no stop.
            if (address.length() > 0) {
                found.add(new Stop(address.toString()));
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.stops.clear();
                activity.stops.addAll(found);
                activity.stopsAdapter.notifyDataSetChanged();
                activity.updateStopsCount();
                // The empty-state view is shown only when no block produced an address.
                activity.emptyStops.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                ImportManager.INSTANCE.hideProgress();
            }
        });
    }
}
