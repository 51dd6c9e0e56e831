package app.core;

/**
 * Shows an error of the map export on the exporting screen (UI thread).
 */
public class ShowErrorRunnable implements Runnable {
    public final MapExporter exporter;
    public final String message;

    public ShowErrorRunnable(MapExporter exporter, String message) {
        this.exporter = exporter;
        this.message = message;
    }

    @Override
    public void run() {
        MessageHelper.INSTANCE.showMessage(exporter.activity, message);
    }
}
