/*
 * Encodable request body whose only field is a list of log requests, serialized under the name
 * "logRequest".
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@Encodable
public abstract class BatchLogRequest {
    @Encodable.Field(name = "logRequest")
    public abstract List<LogRequest2> getLogRequest();
}
