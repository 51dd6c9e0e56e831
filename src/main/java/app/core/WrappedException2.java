/*
 * RequestError subtype built from either a cause or a network response.
 */
package app.core;

public class WrappedException2 extends RequestError {
    public WrappedException2(Throwable cause) {
        super(cause);
    }

    public WrappedException2(NetworkResponse response) {
        super(response);
    }
}
