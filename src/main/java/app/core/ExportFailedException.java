package app.core;

/**
 * The route server took the map but returned no link for it.
 */
public class ExportFailedException extends MapExportException {
    public ExportFailedException(String message) {
        super(message);
    }
}
