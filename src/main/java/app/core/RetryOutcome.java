/*
 * A retry decision expressed as a status plus a delay; failure gives FATAL_ERROR with a delay of
 * -1.
 */
package app.core;

public abstract class RetryOutcome {
    public abstract long getDelayMillis();

    public abstract RetryStatus getStatus();

    public static RetryOutcome failure() {
        return new AutoBackendResponse(RetryStatus.FATAL_ERROR, -1L);
    }

    public enum RetryStatus {
        OK,
        TRANSIENT_ERROR,
        FATAL_ERROR
    }
}
