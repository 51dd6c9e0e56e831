package app.core;

/**
 * One batch of logged events together with their serialized payload.
 */
public abstract class EventBatch {
    /**
     *  @return the events of this batch.
     */
    public abstract Iterable<LoggedEvent> getEvents();

    /**
     * @return the serialized payload.
     */
    public abstract byte[] getPayload();
}
