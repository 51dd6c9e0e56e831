/*
 * Runs a route import and closes its progress on every path. On success the progress is dismissed
 * after importRoute returns. On any exception the failure is recorded with Crashlytics, the
 * progress is dismissed, and a message is shown.
 */
package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;
import com.garraren.maps.batchgeocode.R;

/**
 * Loads a shared route off the UI thread; the progress is dismissed before any message shows.
 */
public class RouteImportRunnable implements Runnable {
    public final RouteImportHelper importer;
    public final ShowMapListener listener;

    public RouteImportRunnable(RouteImportHelper importer, ShowMapListener listener) {
        this.importer = importer;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            RouteImportHelper.importRoute(importer, listener);
            importer.dismissProgress();
        } catch (ExportException2 e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            importer.dismissProgress();
            RouteImportHelper.showMessage(importer, e.getLocalizedMessage());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            importer.dismissProgress();
            // Any failure other than ExportException2 gets the generic cannot-import text with
            // code 102 rather than the exception's own message.
            RouteImportHelper.showMessage(importer, App.appContext.getString(R.string.cant_import_route) + " (code:102)");
        }
    }
}
