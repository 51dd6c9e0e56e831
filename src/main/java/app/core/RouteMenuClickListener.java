/*
 * Handles clicks on the route header's popup menu by running route actions on the map activity,
 * reached by casting the fragment's host to ActivityHolder. The actions select all markers, return
 * to the map to add points, calculate the route, clear finished stops, clear the route after
 * confirmation, edit stops, hide the route view or open the start and end settings. Clearing
 * finished stops also writes the route through PlanStore.
 */
package app.core;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.garraren.maps.batchgeocode.MapFragmentEx;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;

public class RouteMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final RouteViewFragment fragment;

    public RouteMenuClickListener(RouteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ActivityHolder activityHolder;
        switch (menuItem.getItemId()) {
            case R.id.item_route_header_add_all:

                activityHolder = (ActivityHolder) this.fragment.host;
                activityHolder.activity.selectAllMarkers();
                break;

            // Hides the route view and marks the plan as having unsaved changes. It then shows the
            // map's stop button with the stop-planning label, so the user can end adding points.
            case R.id.item_route_header_add_more_points:

                activityHolder = (ActivityHolder) this.fragment.host;
                ShowMapActivity mapActivity = activityHolder.activity;
                mapActivity.hideRouteView();
                ShowMapActivity planningActivity = activityHolder.activity;
                new ArrayList<>();
                planningActivity.hasUnsavedChanges = true;
                MapFragmentEx mapFragment = planningActivity.mapFragment;
                String stopPlanningText = planningActivity.getResources().getString(R.string.stop_route_planning);
                mapFragment.stopDrawingButton.setText(stopPlanningText);
                mapFragment.stopDrawingButton.setVisibility(View.VISIBLE);
                break;

            case R.id.item_route_header_calculate:

                activityHolder = (ActivityHolder) this.fragment.host;
                activityHolder.calculateRoute(false);

                break;
            case R.id.item_route_header_clear_finished_stops:

                activityHolder = (ActivityHolder) this.fragment.host;

                // Finished stops are gathered first and removed in a second pass, so the loop over
                // routeModel.waypointIds ends before any removeAddress call. Each waypoint id must
                // resolve to a marker in MapMarkerStore.
                ArrayList<Integer> finishedStops = new ArrayList<>(0);

                for (Integer waypointId : activityHolder.activity.routeModel.waypointIds) {
                    int intValue = waypointId;
                    MarkerRecord markerRecord = MapMarkerStore.getInstance().getMarkerById(intValue);
                    if (markerRecord.timing.isDone) {
                        finishedStops.add(Integer.valueOf(markerRecord.id));
                    }
                }

                for (Integer poiId : finishedStops) {
                    MarkerRecord finishedMarker = MapMarkerStore.getInstance().getMarkerById(poiId);
                    activityHolder.activity.removeAddress(finishedMarker);
                    activityHolder.activity.updateMarkerOnMap(poiId);
                }
                ShowMapActivity routeActivity = activityHolder.activity;
                // The shortened route is written to the database for the current map's id, and
                // only then is the in-memory route state reset.
                PlanStore.saveRoute(routeActivity, routeActivity.mapData.id, routeActivity.routeModel);
                activityHolder.activity.resetRouteState();
                break;
            case R.id.item_route_header_clear_route:

                RouteViewFragment fragment = this.fragment;

                // Nothing is removed until the user confirms: OK hands the removal to
                // RemoveSelectedMarkersListener, and Cancel goes to NoOpDialogClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage(fragment.getResources().getString(R.string.are_you_sure_you_want_to_delete))
                        .setPositiveButton(android.R.string.ok, new RemoveSelectedMarkersListener(fragment))
                        .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(fragment));
                builder.create().show();
                break;

            case R.id.item_route_header_edit_stops:
                ShowMapActivity editActivity = ((ActivityHolder) this.fragment.host).activity;
                editActivity.openSearch(true);
                break;

            case R.id.item_route_header_hide:
                RouteViewFragment routeFragment = this.fragment;

                ShowMapActivity hideActivity = ((ActivityHolder) routeFragment.host).activity;
                // The activity's route view is hidden before this fragment dismisses itself.
                hideActivity.hideRouteView();
                routeFragment.dismiss();
                break;
            case R.id.item_route_header_set_start_end_locations:
                RouteViewFragment.openMapSettings(this.fragment);
                break;
        }
        // Returns true for every item, including ids that match no case, so each click is treated
        // as consumed.
        return true;
    }
}
