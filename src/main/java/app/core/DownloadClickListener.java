/*
 * Exports the current map when a dialog button is clicked. It builds a MapExporter from the
 * activity's map id and search text, shows a progress dialog, then runs the export on a new
 * background thread.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    public final ShowMapActivity activity;

    public DownloadClickListener(ShowMapActivity showMapActivity) {
        this.activity = showMapActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ShowMapActivity showMapActivity = this.activity;
        // The search text is read once, here, at click time; the map id is cast down to int.
        MapExporter exporter = new MapExporter(showMapActivity, (int) showMapActivity.mapData.id, this.activity.searchField.getText().toString());
        ProgressDialog progressDialog = exporter.progressDialog;
        // A new exporter may have no dialog yet, so one is created with show(); otherwise the
        // existing one is shown again.
        if (progressDialog == null) {
            ProgressDialog newDialog = ProgressDialog.show(showMapActivity, App.appContext.getString(R.string.please_wait), "", true);
            exporter.progressDialog = newDialog;
        } else {
            progressDialog.show();
        }
        // The export runs off the UI thread so the progress dialog can stay on screen.
        new Thread(new MapExportTask(exporter)).start();
    }
}
