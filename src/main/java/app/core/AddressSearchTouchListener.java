package app.core;

import android.app.Dialog;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The search icon at the right end of the add-place address field: the base class saves the
 * query to the recent searches, closes the dialog and geocodes it.
 */
public class AddressSearchTouchListener extends ClearButtonTouchListener {
    public final ShowMapActivity activity;
    public final Dialog dialog;

    public AddressSearchTouchListener(ShowMapActivity activity, TextView textView, Dialog dialog) {
        super(textView);
        this.activity = activity;
        this.dialog = dialog;
    }
}
