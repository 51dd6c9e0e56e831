package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Dialog button listener that passes both typed texts to the activity, then closes the popup menus of the
 * action bar toolbar.
 */
public class CreateMapListener implements DialogInterface.OnClickListener{

    public final EditText firstInput;
    public final EditText secondInput;
    public final ShowMapActivity activity;

    public CreateMapListener(ShowMapActivity activity, EditText firstInput, EditText secondInput){
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String firstText = this.firstInput.getText().toString();
        String secondText = this.secondInput.getText().toString();
        // The texts are handed over before the toolbar call, so the activity gets them even when
        // that call fails.
        activity.setProjectNames(firstText, secondText);
        try {
            ((Toolbar) activity.getWindow().getDecorView().findViewById(R.id.action_bar)).dismissPopupMenus();
        } catch (Exception e) {
            // the action bar view may be missing or of another type
        }
    }
}
