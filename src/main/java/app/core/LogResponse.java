/*
 * Stores a retry wait in milliseconds as an immutable value. Equality is checked against any
 * RetryDelayResponse and compares only that wait.
 */
package app.core;

public final class LogResponse extends RetryDelayResponse {
    public final long nextRequestWaitMillis;

    @Override
    public long getRetryWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof RetryDelayResponse) {
            RetryDelayResponse that = (RetryDelayResponse)other;
            // Any RetryDelayResponse subclass with the same wait counts as equal to this one.
            return this.nextRequestWaitMillis == that.getRetryWaitMillis();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        long millis = this.nextRequestWaitMillis;
        // The 64-bit value is folded into 32 bits by XORing its high and low halves, then XORed
        // with 1000003; a wait of 5000 gives 1000003 ^ 5000.
        return (1000003 ^ (int)(millis ^ millis >>> 32));
    }

    @Override
    public String toString() {
        long millis = this.nextRequestWaitMillis;
        return "LogResponse{nextRequestWaitMillis=" + millis + "}";
    }

    public LogResponse(long millis) {
        this.nextRequestWaitMillis = millis;
    }
}
