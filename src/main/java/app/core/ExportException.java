package app.core;

/**
 * A server call that failed, with the HTTP status in code (-1 when there is none).
 */
public class ExportException extends Exception {
    public int code = -1;

    public ExportException(String message) {
        super(message);
    }

    public ExportException(String message, int code) {
        super(message);
        this.code = code;
    }
}
