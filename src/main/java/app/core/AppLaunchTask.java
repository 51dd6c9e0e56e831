/*
 * Sends an app-launch request to the measurement service held by a MeasurementManager, or logs and
 * drops it when that service field is null.
 */
package app.core;

import android.os.RemoteException;

public final class AppLaunchTask implements Runnable {
    public final MeasurementManager manager;
    public final ServiceRequest launchInfo;

    public AppLaunchTask(MeasurementManager measurementManager, ServiceRequest serviceRequest) {
        this.manager = measurementManager;
        this.launchInfo = serviceRequest;
    }

    @Override
    public final void run() {
        MeasurementManager manager = this.manager;
        MeasurementService2 service = manager.service;
        if (service == null) {
            manager.getLogger().error.log("Discarding data. Failed to send app launch");
            return;
        }
        // Steps run in this order; a RemoteException from any of them skips the rest and is
        // logged, so finishLaunch runs only when every earlier call succeeded.
        try {
            service.resetData(this.launchInfo);
            this.manager.getEventHelper().resetSession();
            this.manager.sendAppLaunch(service, null, this.launchInfo);
            this.manager.finishLaunch();
        } catch (RemoteException e) {
            this.manager.getLogger().error.log("Failed to send app launch to the service", e);
        }
    }
}
