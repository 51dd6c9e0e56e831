/*
 * Immutable RetryOutcome that pairs a non-null retry status with a wait in milliseconds before the
 * next request, with value equality across any RetryOutcome.
 */
package app.core;

import java.util.Objects;

public final class AutoBackendResponse extends RetryOutcome {
    public final long nextRequestWaitMillis;
    public final RetryOutcome.RetryStatus status;

    public AutoBackendResponse(RetryOutcome.RetryStatus retryStatus, long nextRequestWaitMillis) {
        // Rejecting null here lets equals and hashCode call status methods without null checks.
        Objects.requireNonNull(retryStatus, "Null status");
        this.status = retryStatus;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public final long getDelayMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public final RetryOutcome.RetryStatus getStatus() {
        return this.status;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any RetryOutcome with the same status and delay counts as equal, not only this class.
        if (obj instanceof RetryOutcome) {
            RetryOutcome retryOutcome = (RetryOutcome) obj;
            if (this.status.equals(retryOutcome.getStatus()) && this.nextRequestWaitMillis == retryOutcome.getDelayMillis()) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Example: a status hash h with a wait of 5 gives ((h ^ 1000003) * 1000003) ^ 5. The long
        // is folded to an int by XOR-ing its high and low 32 bits.
        int hash = (this.status.hashCode() ^ 1000003) * 1000003;
        long waitMillis = this.nextRequestWaitMillis;
        return ((int) (waitMillis ^ (waitMillis >>> 32))) ^ hash;
    }

    public final String toString() {
        return "BackendResponse{status=" + this.status + ", nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
