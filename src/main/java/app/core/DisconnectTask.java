/*
 * A Runnable that, when run, disconnects the client reached through the owner of the
 * ClientConnectionTask it was built with.
 */
package app.core;

public final class DisconnectTask implements Runnable {
    public final ClientConnectionTask dependency;

    public DisconnectTask(final ClientConnectionTask instance) {
        this.dependency = instance;
    }

    @Override
    public final void run() {
        this.dependency.owner.client.disconnect();
    }
}
