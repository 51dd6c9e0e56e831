package common;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.garraren.maps.batchgeocode.search.SearchActivityStops;

import app.core.Preferences;

/**
 * Closing the sort dialog keeps the checked order (its radio position: 0 as added, 1 by name),
 * stores it for the next visit and re-sorts the list.
 */
public class SortDialogCloseListener implements DialogInterface.OnClickListener {
    public final SearchActivityStops activity;

    public SortDialogCloseListener(SearchActivityStops activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RadioGroup group = activity.sortGroup;
        int checked = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
        if (checked >= 0) {
            activity.sortMode = checked;
            Preferences.putInt(activity, "key_20220718_fsb", checked);
            activity.reloadStops();
        }
        dialog.dismiss();
    }
}
