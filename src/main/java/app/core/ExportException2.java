package app.core;

/**
 * A shared route that could not be loaded.
 */
public class ExportException2 extends Exception {
    public ExportException2(String message) {
        super(message);
    }
}
