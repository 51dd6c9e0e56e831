package app.core;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;

import java.io.IOException;

/**
 * A sheet picked in the choose-sheet dialog becomes the reader's active sheet, and the column
 * spinners are filled from it.
 */
public class SheetSelectListener implements DialogInterface.OnClickListener {
    public final DatasetConfigureActivity activity;

    public SheetSelectListener(DatasetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            activity.dataReader.setActiveSheet(which);
            activity.populateSpinners(activity.dataFile);
        } catch (IOException e) {
            Toast.makeText(activity, "Can't read/open " + activity.dataFile, Toast.LENGTH_SHORT).show();
        }
    }
}
