package o;

import com.garraren.maps.batchgeocode.search.RouteDetailsActivityMain;

import app.core.MapMarkerStore;
import app.core.MarkerRecord;
import app.core.PlanStore;
import core.StopEditListener;

/**
 * The stop edit sheet's listener on the route details screen: stores the edited stop, or drops a
 * removed stop from the route and the map, then refreshes the list. A chained listener, if any,
 * is told afterwards.
 */
public class StopEditCallback implements StopEditListener {
    public final RouteDetailsActivityMain activity;
    public final MarkerRecord poi;
    public final StopEditListener next;

    public StopEditCallback(RouteDetailsActivityMain activity, MarkerRecord poi, StopEditListener next) {
        this.activity = activity;
        this.poi = poi;
        this.next = next;
    }

    @Override
    public void onSaved() {
        PlanStore.saveMarker(activity, activity.mapId, poi);
        activity.refreshStopsList();
        if (next != null) {
            next.onSaved();
        }
    }

    @Override
    public void onCancelled() {
        if (next != null) {
            next.onCancelled();
        }
    }

    @Override
    public void onRemove() {
        Integer id = poi.id;
        activity.route.waypointIds.remove(id);
        if (!activity.addedPoiIds.remove(id)) {
            activity.removedPoiIds.add(id);
        }
        PlanStore.saveRoute(activity, activity.mapId, activity.route);
        MapMarkerStore.getInstance().removeById(activity, activity.mapId, poi.id);
        activity.refreshStopsList();
        if (next != null) {
            next.onRemove();
        }
    }
}
