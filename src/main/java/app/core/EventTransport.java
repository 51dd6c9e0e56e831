/*
 * Turns an application event into an internal event and hands it to the runtime's scheduler. send
 * uses the default callback; schedule checks the configured fields, copies the transport context
 * with the event's own priority, encodes the payload through the transformer, and builds the
 * internal event with the transport name, encoded payload, event code and two values taken from
 * the runtime, then schedules it with the caller's callback.
 */
package app.core;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportScheduleCallback;

import java.util.HashMap;
import java.util.Objects;

public final class EventTransport<T> implements Transport<T> {
    public final TransportContext transportContext;
    public final String transportName;
    public final Encoding encoding;
    public final Transformer<T, byte[]> transformer;
    public final TransportInternal transportInternal;

    public EventTransport(TransportContext transportContext, String transportName, Encoding encoding, Transformer<T, byte[]> transformer, TransportInternal transportInternal) {
        this.transportContext = transportContext;
        this.transportName = transportName;
        this.encoding = encoding;
        this.transformer = transformer;
        this.transportInternal = transportInternal;
    }

    @Override
    public void send(Event<T> eventData) {
        schedule(eventData, DefaultScheduleCallback.INSTANCE);
    }

    @Override
    public void schedule(Event<T> eventData, TransportScheduleCallback callback) {
        TransportInternal transportInternal = this.transportInternal;
        TransportContext context = transportContext;
        // Each check throws NullPointerException with its message, so a null field or a null event
        // fails before anything is scheduled.
        Objects.requireNonNull(context, "Null transportContext");
        Objects.requireNonNull(eventData, "Null event");
        String name = transportName;
        Objects.requireNonNull(name, "Null transportName");
        Transformer transformer = this.transformer;
        Objects.requireNonNull(transformer, "Null transformer");
        Encoding encoding = this.encoding;
        Objects.requireNonNull(encoding, "Null encoding");
        if (1 == 0) {
            throw new IllegalStateException("Missing required properties:" + "");
        }
        // The injected transport internal must be a TransportRuntime, otherwise this cast throws
        // ClassCastException.
        TransportRuntime runtime = (TransportRuntime) transportInternal;
        Scheduler scheduler = runtime.scheduler;
        Priority priority = eventData.getPriority();
        Objects.requireNonNull(context);
        // copy of the transport context with the event's priority
        TransportContext.Builder builder = TransportContext.builder();
        builder.setBackendName(context.getBackendName());
        builder.setPriority(priority);
        byte[] extras = context.getExtras();
        AutoValue_TransportContext.Builder contextBuilder = (AutoValue_TransportContext.Builder) builder;
        // Extras are set directly on the builder's field, which requires the builder from
        // TransportContext.builder() to be this implementation.
        contextBuilder.extras = extras;
        TransportContext prioritizedContext = contextBuilder.build();
        AutoValue_EventInternal.Builder eventBuilder = new AutoValue_EventInternal.Builder();
        eventBuilder.autoMetadata = new HashMap<>();
        // Two builder values are taken from the runtime's a and b members, in this order.
        eventBuilder.e(runtime.a.a());
        eventBuilder.g(runtime.b.a());
        eventBuilder.setTransportName(name);
        // The transformer runs synchronously on the calling thread, and its bytes are wrapped with
        // the configured encoding.
        eventBuilder.setEncodedPayload(new EncodedPayload(encoding, (byte[]) transformer.apply(eventData.getPayload())));
        eventBuilder.code = eventData.getCode();
        scheduler.schedule(prioritizedContext, eventBuilder.build(), callback);
    }
}
