package app.core;

/**
 * Outcome of an operation: success with no message, or failure with a message and an optional
 * cause.
 */
public class Result {
    /** Instance used to indicate success. */
    public static final Result SUCCESS = new Result(true, null, null);

    /** True on success, false otherwise. */
    public final boolean success;
    /** Error message. */
    public final String errorMessage;

    /** Cause of the failure. */
    public final Throwable cause;

    public Result(boolean success, String errorMessage, Throwable cause) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.cause = cause;
    }

    /**
     * Leaves cause null.
     */
    public static Result failure(String message) {
        return new Result(false, message, null);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
