/*
 * Applies one user-property change through the host's manager. After the manager is initialized, a
 * packet with a null value removes the property and any other value stores it, both with the same
 * callback.
 */
package app.core;

public final class ServiceDispatchRunnable implements Runnable {
    public final MeasurementHost service;
    public final UserAttributeParcel packet;
    public final EventPayload callback;

    public ServiceDispatchRunnable(MeasurementHost service, UserAttributeParcel packet, EventPayload callback) {
        this.service = service;
        this.packet = packet;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.service.manager.ensureInitialized();
        if (this.packet.getValue() == null) {
            this.service.manager.removeUserProperty(this.packet, this.callback);
        } else {
            this.service.manager.storeUserProperty(this.packet, this.callback);
        }
    }
}
