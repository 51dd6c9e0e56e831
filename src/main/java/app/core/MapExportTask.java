/*
 * Runs one map export and turns its outcome into user feedback. On success the progress indicator
 * is dismissed. On failure the exception is recorded with Crashlytics, the progress indicator is
 * dismissed, and an error message chosen by exception type is shown through MapExporter.
 */
package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;

public class MapExportTask implements Runnable {
    public final MapExporter exporter;

    public MapExportTask(MapExporter exporter) {
        this.exporter =exporter;
    }

    @Override
    public void run() {
        try {
            MapExporter.exportMap(exporter);
            exporter.dismissProgress();

        } catch (ServiceException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            exporter.dismissProgress();
            MapExporter.showError(exporter, App.appContext.getString(R.string.cant_save_map__too_large));

        } catch (ExportException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            exporter.dismissProgress();
            // A code of -1 means no code is shown; otherwise the code is added on a second line,
            // so code 7 gives the message followed by a line "code:7".
            if (e.code != -1) {
                MapExporter.showError(exporter, e.getLocalizedMessage() + "\ncode:" + e.code);
            } else {
                MapExporter.showError(exporter, e.getLocalizedMessage());
            }

        } catch (MapExportException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            exporter.dismissProgress();
            MapExporter.showError(exporter, e.getLocalizedMessage());

        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            exporter.dismissProgress();
            // Any other exception gets the generic export message tagged with code 102.
            MapExporter.showError(exporter, App.appContext.getString(R.string.cant_export_map) + " (code:102)");
        }
    }
}
