/*
 * Confirms the removal of the current route from a dialog. For each waypoint it takes the id out
 * of the route model, clears that marker's timing, saves it and redraws it. It then resets the
 * route model, removes and forgets the route line, saves the emptied route, refreshes the address
 * list and count label, and dismisses the fragment.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.Polyline;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Iterator;

public class RemoveSelectedMarkersListener implements DialogInterface.OnClickListener {
    public final RouteViewFragment presenter;

    public RemoveSelectedMarkersListener(RouteViewFragment fragment) {
        this.presenter = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RouteViewFragment f = presenter;
        ActivityHolder h = (ActivityHolder) f.host;
        // Clear the route data of every stop on the route
        Iterator<Integer> iterator = h.activity.routeModel.waypointIds.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            // Removing through the iterator lets the list shrink while it is being walked.
            iterator.remove();

            // Every waypoint id is expected to have a marker, because the result is used without a
            // null check.
            MarkerRecord m = MapMarkerStore.getInstance().getMarkerById(id);
            m.timing.clear();
            ShowMapActivity showMapActivity = h.activity;
            PlanStore.saveMarker(showMapActivity, showMapActivity.mapData.id, m);

            h.activity.updateMarkerOnMap(m.id);
        }

        // Reset after the loop, once every stop's marker has been cleared and saved.
        h.activity.routeModel.reset();

        // Clear existing route line
        if (h.activity.routeLine != null) {
            h.activity.routeLine.remove();
        }

        // Set to null whether or not a line existed, so later code sees that no route line is
        // drawn.
        h.activity.routeLine = null;
        // Saved after the reset, so the stored route matches the cleared model.
        PlanStore.saveRoute(h.activity, h.activity.mapData.id, h.activity.routeModel);
        h.activity.refreshAddressList();
        h.activity.updateCountLabel();
        f.dismiss();
    }
}
