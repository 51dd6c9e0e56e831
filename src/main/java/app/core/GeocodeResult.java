package app.core;

import android.location.Address;

/**
 * The address found by GeocodeTask2.
 */
public class GeocodeResult {
    public Address address;

    public GeocodeResult(Address address) {
        this.address = address;
    }
}
