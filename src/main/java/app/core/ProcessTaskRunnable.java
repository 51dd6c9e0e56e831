/*
 * Runs a ServiceRequest on its owner's measurement service. It initializes the service, confirms
 * the worker thread and the started state, requires a non-empty appId, then hands the request to
 * handleRequest.
 */
package app.core;

public final class ProcessTaskRunnable implements Runnable {
    public final MeasurementHost owner;
    public final ServiceRequest parcelable;

    public ProcessTaskRunnable(final MeasurementHost instance, final ServiceRequest s) {
        this.owner = instance;
        this.parcelable = s;
    }

    @Override
    public final void run() {
        this.owner.service.ensureInitialized();
        final MeasurementService service = this.owner.service;
        final ServiceRequest s = this.parcelable;
        service.getWorker().checkOnThread();
        service.checkStarted();
        ParcelReader.checkNotEmpty(s.appId);
        service.handleRequest(s);
    }
}
