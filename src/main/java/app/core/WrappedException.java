/*
 * Exception type built on BaseException, created either empty or wrapping a cause.
 */
package app.core;

public class WrappedException extends BaseException {
    public WrappedException() {
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
