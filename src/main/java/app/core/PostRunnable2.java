/*
 * Runnable that calls `prepare` and then `handle` with the stored request on the host's presenter,
 * in that order.
 */
package app.core;

public final class PostRunnable2 implements Runnable {
    public final MeasurementHost owner;
    public final ServiceRequest callback;

    public PostRunnable2(MeasurementHost host, ServiceRequest serviceRequest) {
        this.owner = host;
        this.callback = serviceRequest;
    }

    @Override
    public final void run() {
        this.owner.presenter.prepare();
        this.owner.presenter.handle(this.callback);
    }
}
