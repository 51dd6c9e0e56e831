package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

// Sends stored event batches to the transport backend they belong to.
public class EventUploader {

    /**
     * Handed to DeferredLookup and RetryJob along with the batch, so those jobs can reach the
     * store and the other collaborators through this instance.
     */
    public final Context context;
    public final KeyedLookup backends;
    public final EventStore store;
    public final EventDispatcher scheduler;
    public final Executor executor;
    public final TransactionRunner transactionRunner;
    public final Clock clock;

    public EventUploader(
            Context applicationContext,
            KeyedLookup backends,
            EventStore store,
            EventDispatcher scheduler,
            Executor executor,
            TransactionRunner transactionRunner,
            Clock clock) {
        this.context = applicationContext;
        this.backends = backends;
        this.store = store;
        this.scheduler = scheduler;
        this.executor = executor;
        this.transactionRunner = transactionRunner;
        this.clock = clock;
    }

    // Loads the events of a batch in a transaction, sends them to the batch's
    // backend and hands the outcome to a RetryJob that runs in another transaction.
    // A batch without a known backend gets a fatal outcome instead of being sent.
    public void uploadBatch(EventRecord batch, int batchStartAttemptCount) {
        // The backend is looked up before loading, but a missing backend only counts once the
        // batch turns out to hold events.
        TransportBackend backend = backends.get(batch.getBackendName());
        DeferredLookup getEventsFromStore = new DeferredLookup(this, batch);

        // The transaction result is cast to Iterable<EventRow>, so DeferredLookup must return one.
        Iterable<EventRow> batchEvents = (Iterable<EventRow>) transactionRunner.runInTransaction(getEventsFromStore);
        // An empty batch returns here without running a RetryJob, so no outcome is recorded for
        // it.
        if (!batchEvents.iterator().hasNext()) {
            return; // no events to upload
        }
        RetryOutcome result;
        if (backend == null) {
            Logger.log("Uploader", "Unknown backend for %s, deleting event batch for it...", batch);
            result = RetryOutcome.fatalError();
        } else {
            // Holds only the event payloads taken from each row, in the order the store returned
            // them.
            List eventBatch = new ArrayList<>();
            for (EventRow event : batchEvents) {
                eventBatch.add(event.getEvent());
            }
            if (1 == 0) {
                throw new IllegalStateException(TextUtil.concat("Missing required properties:", ""));
            }
            // The send happens between the two transactions, outside either of them.
            result = backend.send(new BackendRequest(eventBatch, batch.getExtras(), null));
        }

        // RetryJob gets the original attempt count, so any retry decision counts from where this
        // batch started.
        RetryJob executeNextRequest =
                new RetryJob(this, result, batchEvents, batch, batchStartAttemptCount);
        transactionRunner.runInTransaction(executeNextRequest);
    }
}
