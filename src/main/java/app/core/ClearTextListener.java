package app.core;

import android.view.View;
import android.widget.EditText;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The clear button next to a text field: empties the field.
 */
public class ClearTextListener implements View.OnClickListener {
    public final ShowMapActivity activity;
    public final EditText editText;

    public ClearTextListener(ShowMapActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
