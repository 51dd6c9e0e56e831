/*
 * Queues a user-properties request on the measurement manager reached through an
 * AppMeasurementDynamiteService, passing name, origin, flag and callback on to a
 * UserPropertiesTask.
 */
package app.core;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceEventTask implements Runnable {
    public final AppMeasurementDynamiteService service;
    public final ResultCallback listener;
    public final String name;
    public final String origin;
    public final boolean enabled;

    public ServiceEventTask(AppMeasurementDynamiteService appMeasurementDynamiteService, ResultCallback resultCallback, String str, String str2, boolean z) {
        this.service = appMeasurementDynamiteService;
        this.listener = resultCallback;
        this.name = str;
        this.origin = str2;
        this.enabled = z;
    }

    @Override
    public final void run() {
        MeasurementManager manager = this.service.a.v();
        ResultCallback resultCallback = this.listener;
        String str = this.name;
        String str2 = this.origin;
        boolean z = this.enabled;
        // Both checks run before the request is built; createRequest gets false, and the request
        // and callback travel together in the submitted task.
        manager.beginOperation();
        manager.verifyInitialized();
        ServiceRequest serviceRequestCreateRequest = manager.createRequest(false);
        manager.submit(new UserPropertiesTask(manager, str, str2, z, serviceRequestCreateRequest, resultCallback));
    }
}
