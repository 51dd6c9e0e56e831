/*
 * Runnable that captures four arguments so that owner.dispatch can be invoked later, on whichever
 * thread runs it.
 */
package app.core;

public final class DeferredCall implements Runnable {

    public final EventDispatcher2 owner;
    public final String firstArg;
    public final String secondArg;
    public final Object thirdArg;
    public final long delayMillis;

    public DeferredCall(EventDispatcher2 owner, String firstArg, String secondArg, Object thirdArg, long delayMillis) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        // The delay is only passed through to dispatch; run itself never waits.
        owner.dispatch(this.firstArg, this.secondArg, this.thirdArg, this.delayMillis);
    }
}
