/*
 * Runnable that completes a deferred session change on its owner, then clears the owner's pending
 * task and queues a tracker callback.
 */
package app.core;

public final class DeferredStop implements Runnable {
    public final TrackerController owner;
    public final TrackerSession session;
    public final long delayMillis;

    public DeferredStop(TrackerController owner, TrackerSession session,
                 long delayMillis) {
        this.owner = owner;
        this.session = session;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        owner.applySession(session, false, delayMillis);
        // Cleared only after applySession returns, so pending stays set while the session is being
        // applied.
        owner.pending = null;
        final Tracker tracker = owner.getTracker();
        tracker.checkThread();
        tracker.checkInitialized();
        tracker.enqueue(new TrackerCallback(tracker, null));
    }
}
