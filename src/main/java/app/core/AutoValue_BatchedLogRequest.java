/*
 * Immutable value holding a non-null list of log requests, with equality, hashing and text form
 * all derived from that list alone; the getter is annotated so an encoder writes the list under
 * the field name logRequest.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;
import java.util.Objects;

public final class AutoValue_BatchedLogRequest extends BatchedLogRequest {
    public final List<LogRequest> logRequests;

    public AutoValue_BatchedLogRequest(List<LogRequest> logRequests)
    {
        Objects.requireNonNull(logRequests, "Null logRequests");
        this.logRequests = logRequests;
    }

    @Override
    @Encodable.Field(name = "logRequest")
    public List<LogRequest> getLogRequests()
    {
        return logRequests;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        // Any BatchedLogRequest counts, not just this class, and only the lists are compared, so
        // two requests with equal lists are equal.
        if (!(object instanceof BatchedLogRequest)) {
            return false;
        }
        object = (BatchedLogRequest)object;
        return logRequests.equals(((BatchedLogRequest) object).getLogRequests());
    }

    @Override
    public int hashCode()
    {
        return logRequests.hashCode() ^ 0xf4243;
    }

    @Override
    public String toString()
    {
        String str = String.valueOf(logRequests);
        return (new StringBuilder(str.length() + 26)).append("BatchedLogRequest{logRequests=").append(str).append("}").toString();
    }
}
