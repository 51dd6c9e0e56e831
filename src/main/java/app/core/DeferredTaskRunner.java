/*
 * Runnable that defers one call: run() invokes dispatch() on the owner of the
 * LifecycleDispatchTask given at construction.
 */
package app.core;

public final class DeferredTaskRunner implements Runnable {
    public final LifecycleDispatchTask target;
    public final boolean notifyFlag;

    public DeferredTaskRunner(LifecycleDispatchTask lifecycleDispatchTask, boolean z) {
        this.target = lifecycleDispatchTask;
        this.notifyFlag = z;
    }

    @Override
    public final void run() {
        target.owner.dispatch();
    }
}
