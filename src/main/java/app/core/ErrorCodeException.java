/*
 * Checked exception that carries only an integer code for the caller to read.
 */
package app.core;

public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}
