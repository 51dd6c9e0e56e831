/*
 * Callbacks for a routing run: start, cancel, failure, or success with records and a generation
 * number.
 */
package app.core;

import java.util.List;

public interface SearchCallbacks {
    public void onRoutingStart();
    public void onRoutingCancelled();
    public void onRoutingSuccess(List<MapRecord> records, int generation);
    public void onRoutingFailure(DirectionsException de);
}
