/*
 * Shows the recent-search drop-down again whenever the address field is emptied; the other two
 * callbacks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The address field of the add-place dialog: clearing it brings back the recent searches.
 */
public class AutoCompleteTextWatcher implements TextWatcher {
    public final ShowMapActivity activity;

    public AutoCompleteTextWatcher(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the popup only while the field exists and is attached to a window, because a popup
        // needs a window token.
        if (s.length() == 0 && activity.addressInput != null && activity.addressInput.getWindowToken() != null) {
            activity.addressInput.showDropDown();
        }
    }
}
