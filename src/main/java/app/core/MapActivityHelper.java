package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The map screen as the marker action sheet sees it: its listener reaches the screen through host.
 */
public class MapActivityHelper {
    public final ShowMapActivity activity;

    public MapActivityHelper(ShowMapActivity activity) {
        this.activity = activity;
    }

    public static class MarkerListener implements MarkerBottomSheetFragment.MarkerActionListener {
        public final MapActivityHelper host;

        public MarkerListener(MapActivityHelper host) {
            this.host = host;
        }
    }
}
