/*
 * Pairs an iterable of events with a raw byte payload as an EventBatch. Equality accepts any
 * EventBatch and compares the events with equals and the payload bytes by content. hashCode mixes
 * the same two values, so equal objects hash alike.
 */
package app.core;

import java.util.Arrays;

public final class BackendRequest extends EventBatch {
  public final Iterable<Event2> events;
  public final byte[] extras;

  public BackendRequest(Iterable<Event2> events, byte[] extras, BackendRequestMarker marker) {
        this.events = events ;
        this.extras = extras;
  }

  @Override
  public Iterable<Event2> getEvents() {
    return events;
  }

  @Override
  public byte[] getPayload() {
    return extras;
  }

  @Override
  public String toString() {
    return "BackendRequest{" + "events=" + events + ", extras=" + Arrays.toString(extras) + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof EventBatch) {
      boolean tmp = false;
      if (events.equals(((EventBatch) o).getEvents())) {
            // Takes extras directly from another BackendRequest and otherwise asks getPayload.
            // Arrays.equals compares contents, so two distinct arrays holding the same bytes
            // match, and two null payloads match as well.
            if (!Arrays.equals(
                extras,
                o instanceof BackendRequest
                    ? ((BackendRequest) o).extras
                    : ((EventBatch) o).getPayload()))
          tmp = false;
        else return true;
      }

      return tmp;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h = h * 1000003;
    h ^= events.hashCode();
    h = h * 1000003;
    h ^= Arrays.hashCode(extras);
    return h;
  }
}
