/*
 * Bottom sheet menu for the selected map marker, offering to add it to or remove it from the
 * route, edit it, or delete it. setupDialog builds the sheet and labels the route item from
 * inRoute. It also wires a menu handler that reaches the ShowMapActivity through listener. Each
 * action dismisses the sheet and acts on the activity's selected marker; the route and delete
 * actions then reset the address list pane. A sheet callback dismisses the dialog once the sheet
 * is swiped hidden.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class MarkerBottomSheetFragment extends DialogFragmentBase {
    public static final int NONE;
    /**
     * Set before showing; when it is null, every menu item does nothing, and any implementation
     * other than MapActivityHelper.MarkerListener fails the cast in the handler.
     */
    public MarkerActionListener listener;
    /**
     * Chooses the route item's wording and icon: true shows the remove option, false shows the add
     * option.
     */
    public boolean inRoute;
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View view, float slideOffset) {
        }

        @Override
        public void onStateChanged(View view, int newState) {
            // Dismissing when the sheet is swiped away keeps an empty dialog from staying open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                MarkerBottomSheetFragment.this.dismiss();
            }
        }
    };

    static {
        NONE = 0;
    }

    public interface MarkerActionListener {
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_navigation_drawer_marker, null);
        NavigationView navigationView = (NavigationView) contentView.findViewById(R.id.navigation_view_marker);
        MenuItem findItem = navigationView.getMenu().findItem(R.id.navAddOrRemoveFromRouteMarker);
        if (!this.inRoute) {
            findItem.setTitle(getResources().getString(R.string.add_marker_to_the_route));
            findItem.setIcon(R.drawable.ic_action_directions_add);
        } else {
            findItem.setTitle(getResources().getString(R.string.remove_marker_to_the_route));
            findItem.setIcon(R.drawable.ic_action_directions_remove);
        }
        // Redraws the navigation view after the item's title and icon change.
        navigationView.invalidate();
        dialog.setContentView(contentView);
        ((BottomSheetDialog) dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId != R.id.navAddOrRemoveFromRouteMarker) {
                    if (itemId != R.id.navEditMarker) {
                        // Delete: the sheet closes, the marker bounces to show which one is meant,
                        // and the id is only handed to the OK button's listener; nothing is
                        // deleted here.
                        if (itemId == R.id.navRemoveMarker && MarkerBottomSheetFragment.this.listener != null) {
                            MarkerBottomSheetFragment.this.dismiss();
                            MapActivityHelper.MarkerListener markerListener = (MapActivityHelper.MarkerListener) MarkerBottomSheetFragment.this.listener;
                            ShowMapActivity activity = markerListener.host.activity;
                            MarkerRecord marker = activity.getSelectedMarker();
                            // With no selected marker the confirmation is skipped, but the list
                            // pane is still reset.
                            if (marker != null) {
                                int markerId = marker.id;
                                activity.bounceMarker(marker.marker);
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(activity.getResources().getString(R.string.do_you_really_want_to_delete_the_marker))
                                        .setPositiveButton(android.R.string.ok, new DeleteMarkerClickListener(activity, markerId))
                                        .setNegativeButton(android.R.string.cancel, new CancelDeleteClickListener(activity));
                                builder.create().show();
                            }
                            ((AddressListFragment) markerListener.host.activity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
                        }
                    } else if (MarkerBottomSheetFragment.this.listener != null) {
                        // Edit: opens the activity's edit dialog for the selected marker, with a
                        // null second argument.
                        MarkerBottomSheetFragment.this.dismiss();
                        ShowMapActivity activity = ((MapActivityHelper.MarkerListener) MarkerBottomSheetFragment.this.listener).host.activity;
                        MarkerRecord marker = activity.getSelectedMarker();
                        if (marker != null) {
                            activity.showMarkerEditDialog(marker, null);
                        }
                    }
                } else if (MarkerBottomSheetFragment.this.listener != null) {
                    // Route toggle: a marker already in the selection is removed; otherwise
                    // selectMarker is tried, and the toast appears only when it returns true.
                    MarkerBottomSheetFragment.this.dismiss();
                    MapActivityHelper.MarkerListener markerListener = (MapActivityHelper.MarkerListener) MarkerBottomSheetFragment.this.listener;
                    ShowMapActivity activity = markerListener.host.activity;
                    MarkerRecord marker = activity.getSelectedMarker();
                    if (marker != null) {
                        if (activity.isInSelection(marker.id)) {
                            activity.removeAddress(marker);
                            // The previous toast is cancelled before the new one is stored, so
                            // quick taps replace the message instead of queueing several; errors
                            // from cancel are ignored.
                            try {
                                Toast toast = activity.toast;
                                if (toast != null) {
                                    toast.cancel();
                                }
                            } catch (Exception e) {
                            }
                            (activity.toast = ToastHelper.makeToast(activity.getBaseContext(),
                                    activity.getResources().getString(R.string.marker_was_removed_from_route), 0,
                                    true)).show();
                        } else if (activity.selectMarker(marker)) {
                            try {
                                Toast toast = activity.toast;
                                if (toast != null) {
                                    toast.cancel();
                                }
                            } catch (Exception e) {
                            }
                            (activity.toast = ToastHelper.makeToast(activity.getBaseContext(),
                                    activity.getResources().getString(R.string.marker_was_added_to_route), 0,
                                    true)).show();
                        }
                        // The map marker is redrawn whether or not its route state changed.
                        activity.updateMarkerOnMap(marker.id);
                    }
                    ((AddressListFragment) markerListener.host.activity.getFragmentManager().findFragmentById(R.id.list_pane)).resetList();
                }
                // Returning false leaves the tapped item unmarked as selected in the
                // NavigationView.
                return false;
            }
        });
        // Only after setContentView does the content have a parent; that parent's
        // CoordinatorLayout params carry the BottomSheetBehavior that gets the hide callback.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(this.bottomSheetCallback);
        }
    }
}
