/*
 * When run, posts a new RegisterAllTask for its owner onto that owner's executor.
 */
package app.core;

public final class PostRunnable implements Runnable {
    public final OwnerHolder owner;

    public PostRunnable(OwnerHolder owner) {
        this.owner = owner;
    }

    public void run() {
        OwnerHolder ownerHolder = this.owner;
        ownerHolder.executor.post(new RegisterAllTask(ownerHolder));
    }
}
