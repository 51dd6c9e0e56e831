/*
 * Abstract shape of an encodable log request: timing, event code, client and network info, uptime
 * and transport name. The events are encoded under the field name logEvent.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

public abstract class LogRequest2 {
    public abstract long getEventTimeMs();

    public abstract Integer getEventCode();

    @Encodable.Field(name = "logEvent")
    public abstract List<LogEvent> getLogEvents();

    public abstract ClientInfo getClientInfo();

    public abstract ConnectionInfo getNetworkInfo();

    public abstract long getUptimeMs();

    public abstract String getTransportName();
}
