/*
 * Handles the export choice of a dialog on ShowMapActivity by writing the current map to a
 * .garraren file in the external cache directory and offering it through a share chooser with a
 * FileProvider content URI. When routing is unavailable and the map holds more points than the
 * geocode limit, the buy offer is shown instead and nothing is exported. Failures during export or
 * sharing are reported in an error dialog with the exception message.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.io.File;

public class ExportMapClickListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;

    public ExportMapClickListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int displayPointCount = activity.markerRepository.getTotalCount();
        boolean showAds = false;
        // Example: if the limit were 100, a map with 150 points and no routing shows the offer and
        // skips the export.
        if (!ShowMapActivity.canUseRouting() && displayPointCount > ShowMapActivity.geocodeLimit) {
            showAds = true;
            activity.showBuyOffer();
        }
        if (!showAds) {
            MapExporter2 mapExporter = new MapExporter2();
            String description;
            String mapName;
            // Without a title, the description and the share name fall back to the current date
            // and time.
            if ((activity.mapTitle == null) || (activity.mapTitle.isEmpty())) {
                description = "BatchGeocode map " + FormatUtils.currentDateTime();
                mapName = "BatchGeocode map " + FormatUtils.currentDateTime();
            } else {
                description = activity.mapTitle;
                mapName = "BatchGeocode map " + activity.mapTitle;
            }
            // The path depends only on the map id, so exporting the same map again reuses the same
            // file path.
            String fileName = activity.getBaseContext().getExternalCacheDir() + File.separator + "map_" + activity.mapData.id + ".garraren";
            try {
                mapExporter.export(description, fileName);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                File file = new File(fileName);
                if (file.exists())
                    file.setReadable(true, false);
                shareIntent.putExtra(Intent.EXTRA_TITLE, mapName);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mapName);
                if (file.exists()) {
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws and the catch below shows the error dialog.
                    Uri contentUri = FileProvider.getUriForFile(activity, "com.garraren.maps.batchgeocode.fileproviders", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.send_to)));
                    Toast.makeText(activity, activity.getString(R.string.map) + " " + description + " " + activity.getString(R.string.exported_successfuley), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Error can't exported map!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                activity.showErrorDialog(activity.getResources().getString(R.string.cant_export_map) + e.getMessage());
            }
        }
    }
}
