/*
 * Holds a reference to a ShowMapActivity as an ActivityBinding, with no behavior of its own.
 */
package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public class MapActivityBinding implements ActivityBinding {
    public final ShowMapActivity activity;

    public MapActivityBinding(ShowMapActivity activity2) {
        activity = activity2;

    }
}
