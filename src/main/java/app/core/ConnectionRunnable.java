/*
 * Pushes one ConnectionRequest into the owner's MeasurementService. It calls prepare(), then looks
 * up the payload for the request key. If the attribute value is null it calls onValueCleared,
 * otherwise onValueSet. When no payload is found for the key, nothing more happens.
 */
package app.core;

public final class ConnectionRunnable implements Runnable {
    public final ConnectionPresenter owner;
    public final ConnectionRequest request;

    public ConnectionRunnable(ConnectionPresenter connectionPresenter, ConnectionRequest connectionRequest) {
        this.owner = connectionPresenter;
        this.request = connectionRequest;
    }

    @Override
    public final void run() {
        // Runs before the payload lookup on both branches.
        owner.service.prepare();
        if(request.attribute.getValue() == null){
            MeasurementService service = owner.service;
            ConnectionRequest connectionRequest = request;
            EventPayload payload = service.findPayload(connectionRequest.key);
            if (payload != null) service.onValueCleared(connectionRequest, payload);
        } else {
            MeasurementService service = owner.service;
            ConnectionRequest connectionRequest = request;
            EventPayload payload = service.findPayload(connectionRequest.key);
            if (payload != null) service.onValueSet(connectionRequest, payload);
        }
    }
}
