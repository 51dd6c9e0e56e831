/*
 * Runnable that prepares the measurement manager and queues a `UserPropertyTask`. The task carries
 * the caller's result reference, the property name, value and origin, and a freshly built service
 * request.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds a service request on the measurement manager and submits a
 * {@link UserPropertyTask} carrying the result reference and the given strings.
 */
public final class SetUserPropertiesTask implements Runnable {
    public final AnalyticsHost analytics;
    public final AtomicReference result;
    public final String name;
    public final String value;
    public final String origin;

    public SetUserPropertiesTask(AnalyticsHost analyticsHost, AtomicReference atomicReference, String userProperty, String value, String origin) {
        this.analytics = analyticsHost;
        this.result = atomicReference;
        this.name = userProperty;
        this.value = value;
        this.origin = origin;
    }

    @Override
    public final void run() {
        // The manager is fetched when the task runs, not when it is constructed.
        MeasurementManager measurementHost = analytics.measurementHost.getMeasurementManager();

        AtomicReference atomicReference = result;
        String name = this.name;
        String value = this.value;
        String origin = this.origin;

        // The manager is connected and refreshed before the request is built, and the request is
        // built before the task is submitted.
        measurementHost.ensureConnected();
        measurementHost.refresh();
        ServiceRequest serviceRequest = measurementHost.buildRequest(false);
        // The caller's `AtomicReference` is passed to the task as is.
        measurementHost.submit(new UserPropertyTask(measurementHost, atomicReference, name, value, origin, serviceRequest));
    }
}
