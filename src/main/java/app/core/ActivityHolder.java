package app.core;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/**
 * The route sheet's host: the map screen whose route the sheet shows and changes.
 */
public class ActivityHolder implements RouteViewFragment.Host {
    public final ShowMapActivity activity;

    public ActivityHolder(ShowMapActivity activity) {
        this.activity = activity;
    }

    public void optimizeRoute(boolean withLocation) {
        activity.optimizeRoute(withLocation);
    }

    /**
     * Goes through the same entitlement and trial checks as optimizing.
     */
    public void calculateRoute(boolean withLocation) {
        activity.optimizeRoute(withLocation);
    }

    public void collapseRouteView() {
        activity.hideRouteView();
    }
}
