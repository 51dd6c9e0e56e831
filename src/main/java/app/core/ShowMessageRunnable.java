package app.core;

/**
 * Shows a message of the route import on the importing screen (UI thread).
 */
public class ShowMessageRunnable implements Runnable {
    public final RouteImportHelper importer;
    public final String message;

    public ShowMessageRunnable(RouteImportHelper importer, String message) {
        this.importer = importer;
        this.message = message;
    }

    @Override
    public void run() {
        MessageHelper.INSTANCE.showMessage(importer.activity, message);
    }
}
