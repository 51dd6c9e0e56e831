/*
 * Runnable that flushes a buffer once the dispatcher is initialised. While DeferralFlags reports
 * deferral as enabled, it posts itself back to the dispatcher's scheduler instead.
 */
package app.core;

public final class DeferredFlushTask implements Runnable {
    public DeferredFlushTask(PendingFlush buffer, WorkerHost dispatcher) {
        this.buffer = buffer;
        this.dispatcher = dispatcher;
    }
    public final WorkerHost dispatcher;
    public final PendingFlush buffer;
    @Override
    public final void run() {
        this.dispatcher.ensureInitialized();
        if (DeferralFlags.isEnabled()) {
            this.dispatcher.getScheduler().post(this);
            return;
        }
        // pendingTime is cleared before the flush, so a later run with nothing new pending skips
        // flushing.
        boolean pending = this.buffer.pendingTime != 0L;
        this.buffer.pendingTime = 0L;
        if (pending) {
            this.buffer.flush();
        }
    }



}
