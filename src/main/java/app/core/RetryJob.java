/*
 * Settles one upload attempt inside a transaction runner. A transient error records a failure for
 * the events and reschedules the event with attempt plus one. Any other status records success. An
 * OK status also stores the next allowed call time as the clock's now plus the reply's delay. If
 * events are still pending for the event, it is scheduled again at attempt 1.
 */
package app.core;

public final class RetryJob implements TransactionRunner.Work {
  public final EventUploader store;
  public final RetryOutcome result;
  public final Iterable events;
  public final EventRecord event;
  public final int attempt;

  public RetryJob(EventUploader store, RetryOutcome result, Iterable events, EventRecord event, int attempt) {
    this.store = store;
    this.result = result;
    this.events = events;
    this.event = event;
    this.attempt = attempt;
  }

  @Override
  public Object execute() {
    EventUploader store = this.store;
    RetryOutcome result = this.result;
    Iterable events = this.events;
    EventRecord event = this.event;
    int attempt = this.attempt;
    {
      if (result.getStatus() == RetryOutcome.RetryStatus.TRANSIENT_ERROR) {
        store.store.recordFailure(events);
        store.scheduler.schedule(event, attempt + 1);
      } else {
        store.store.recordSuccess(events);
        if (result.getStatus() == RetryOutcome.RetryStatus.OK) {
          EventStore eventStore = store.store;
          long now = store.clock.getTime();
          // Example: a delay of 30000 with the clock at 1000 stores 31000.
          eventStore.recordNextCallTime(event, result.getDelayMillis() + now);
        }
        if (store.store.hasPendingEventsFor(event)) {
          store.scheduler.schedule(event, 1);
        }
      }
      return null;
    }
  }
}
