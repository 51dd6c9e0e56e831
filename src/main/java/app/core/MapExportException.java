package app.core;

/**
 * A map export that failed; the message is shown to the user as it is.
 */
public class MapExportException extends Exception {
    public MapExportException(String message) {
        super(message);
    }
}
