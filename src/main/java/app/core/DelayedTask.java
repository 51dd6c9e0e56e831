/*
 * Runnable that captures a DelayHandler and a delay in milliseconds, then on run passes that
 * stored delay to the handler's handleDelay.
 */
package app.core;

public final class DelayedTask implements Runnable {
    public final DelayHandler target;
    public final long delayMillis;

    public DelayedTask(DelayHandler holder, long delayMillis) {
        this.target = holder;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        target.handleDelay(delayMillis);
    }
}
