/*
 * Dialog listener that sets the type of every registered marker group back to 0. It then refreshes
 * the list adapter and shows all groups on the map.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Map;

public class ResetSelectionListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;
    public final GroupAdapter adapter;

    public ResetSelectionListener(ShowMapActivity activity, GroupAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reset the state of every marker group
        for (Map.Entry<Integer, ItemState> entry : MarkerGroupRegistry.INSTANCE.groups.entrySet()) {
            entry.getKey().intValue();
            // Zero is the reset value for every group, whatever its key.
            entry.getValue().type = 0;
        }

        // Notify the adapter that the data set has changed
        adapter.notifyDataSetChanged();

        // Runs after the reset so the map reflects the cleared types.
        ShowMapActivity.showAllGroups(activity, true);
    }
}
