package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * Receives a shared route once RouteImportHelper has stored it: the map screen that shows it.
 */
public class ShowMapListener implements OptionalCallback {
    public final ShowMapActivity activity;

    public ShowMapListener(ShowMapActivity activity) {
        this.activity = activity;
    }
}
