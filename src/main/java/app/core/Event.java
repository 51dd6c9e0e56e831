/*
 * Immutable event that holds a required payload and a priority, and whose code is always null.
 */
package app.core;

import java.util.Objects;

public final class Event<T> extends AbstractEvent<T> {
    public final T payload;
    public final EventPriority priority;

    public Event(Integer code, T payload, EventPriority priority) {
        // A null payload throws NullPointerException with this message.
        Objects.requireNonNull(payload, "Null payload");
        this.payload = payload;
        this.priority = priority;
    }

    /**
     * Returns the event code, which this event never carries.
     */
    @Override
    public Integer getCode() {
        return null;
    }

    /**
     * Returns the event payload.
     */
    @Override
    public T getPayload() {
        return payload;
    }

    /**
     * Returns the event priority.
     */
    @Override
    public EventPriority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AbstractEvent) {
            AbstractEvent that = (AbstractEvent) o;
            // Matches any AbstractEvent, not only an Event, as long as its code is null and its
            // payload and priority are equal.
            return that.getCode() == null && payload.equals(that.getPayload()) && priority.equals(that.getPriority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the payload hash into a fixed seed, multiplies by 1000003, then XORs in the
        // priority hash. Events that are equal under equals therefore hash alike.
        int h = (0xd5009d89 ^ payload.hashCode()) * 1000003;
        return priority.hashCode() ^ h;
    }

    @Override
    public String toString() {
        // The code always prints as null, in line with getCode.
        return "Event{code=" + null + ", payload=" + payload + ", priority=" + priority + "}";
    }
}
