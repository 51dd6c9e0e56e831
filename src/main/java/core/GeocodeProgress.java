package core;

import android.app.ProgressDialog;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Posted to the UI thread after each address of a batch geocode: moves the progress dialog to the
 * number of addresses done and shows the last one.
 */
public class GeocodeProgress implements Runnable {
    public final ShowMapActivity.GeocodeTask task;
    public final int count;
    public final String address;
    public final boolean found;

    public GeocodeProgress(ShowMapActivity.GeocodeTask task, int count, String address, boolean found) {
        this.task = task;
        this.count = count;
        this.address = address;
        this.found = found;
    }

    @Override
    public void run() {
        ProgressDialog dialog = ((ShowMapActivity) task.context).progressDialog;
        if (dialog != null) {
            dialog.setProgress(count);
            dialog.setMessage(address);
        }
    }
}
