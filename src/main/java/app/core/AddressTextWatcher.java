package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The title field of the add-place dialog: notes that the user typed a title of their own, so the
 * new marker is named with it instead of the geocoded address.
 */
public class AddressTextWatcher implements TextWatcher {
    public final ShowMapActivity activity;

    public AddressTextWatcher(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.addPlaceTextChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
