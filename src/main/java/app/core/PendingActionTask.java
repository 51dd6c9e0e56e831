/*
 * Runs a pending action for a presenter. It first prepares the presenter's handler, then sends the
 * request to handleRemoved when the request property's value is null, or to handleUpdated
 * otherwise, passing the callback along in both cases.
 */
package app.core;

public final class PendingActionTask implements Runnable {
    public final ConnectionPresenter presenter;

    public final ConnectionRequest request;

    public final EventPayload callback;

    public PendingActionTask(ConnectionPresenter presenter, ConnectionRequest request, EventPayload callback) {
        this.presenter = presenter;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Called before the branch, so the handler is prepared whichever path follows.
        presenter.handler.prepare();
        if (request.property.getValue() == null) {
            presenter.handler.handleRemoved(request, callback);
        } else {
            presenter.handler.handleUpdated(request, callback);
        }
    }
}
