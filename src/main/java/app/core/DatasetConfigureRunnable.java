/*
 * Runnable that reads the activity's data file, URI, URI type and pasted text at run time and
 * passes them to openInput; an IOException is only printed, so the caller gets no failure signal.
 */
package app.core;

import android.net.Uri;

import com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity;

import java.io.IOException;

public class DatasetConfigureRunnable implements Runnable {

    public final DatasetConfigureActivity activity;

    public DatasetConfigureRunnable (DatasetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String dataFile = activity.dataFile;
        Uri dataUri = activity.dataUri;
        String dataUriType = activity.dataUriType;
        String pastedData = activity.pastedData;
        try {
            activity.openInput(dataFile, dataUri, dataUriType, pastedData);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

}
