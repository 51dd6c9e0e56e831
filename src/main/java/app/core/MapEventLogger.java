/*
 * One shared instance acts as a MapEventListener whose onEvent only reads
 * ShowMapActivity.defaultLatLng into a local.
 */
package app.core;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public final class MapEventLogger implements MapEventListener {
    public static final MapEventLogger INSTANCE = new MapEventLogger();

    @Override
    public final void onEvent(MapEvent mapEvent) {
        LatLng position = ShowMapActivity.defaultLatLng;
    }
}
