/*
 * Accepts location results and availability updates through two handlers whose bodies are empty
 * and ignore their arguments.
 */
package app.core;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public class LocationCallbackStub {


    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }

}
