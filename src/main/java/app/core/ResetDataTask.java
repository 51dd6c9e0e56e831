/*
 * Resets measurement data through the manager's service, logs an error when it is unavailable or
 * the call fails, and reports completion.
 */
package app.core;

import android.os.RemoteException;

/**
 * Task that instructs the measurement service to reset data.
 */
public final class ResetDataTask implements Runnable {
    public final MeasurementManager service;
    public final ServiceRequest request;

    public ResetDataTask(MeasurementManager manager, ServiceRequest serviceRequest) {
        this.service = manager;
        this.request = serviceRequest;
    }

    @Override
    public final void run() {
        IMeasurementService measurementService = this.service.service;
        // Without a connection it only logs and returns, so `onResetDone` is not called.
        if (measurementService == null) {
            this.service.getLogger().error.log("Failed to reset data on the service: not connected to service");
            return;
        }
        try {
            measurementService.resetData(this.request);
        } catch (RemoteException e) {
            this.service.getLogger().error.log("Failed to reset data on the service: remote exception", e);
        }
        // Reached after a successful call or a `RemoteException`.
        this.service.onResetDone();
    }
}
