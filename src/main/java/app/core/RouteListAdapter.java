/*
 * Feeds an ExpandableListView with one group row per entry of routeIds, a list of stop ids, and
 * exactly one child row of action buttons under each group. Each group and child bind looks the
 * stop up again by id in the MapMarkerStore singleton, so rows show the stop's current state.
 * getGroupView fills the group row with number, title, address, visit window, drive distance and
 * any routing error, then bindRowState applies done or not-done styling. getChildView wires the
 * navigate, done and edit buttons. The done button changes the shared MarkerRecord in place, tells
 * the listener, and restyles both the group row and its child row without waiting for a rebind.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class RouteListAdapter extends BaseExpandableListAdapter {

   /**
    * The fragment gets the stop id after each done-state change; click handlers reach it through a
    * RouteViewFragment cast.
    */
   public interface RouteActionListener {
        void onRouteChanged(int markerId);
    }

    /**
     * Maps group position to stop id; the constructor keeps the caller's list itself, and
     * getGroupCount and getGroupView read it on each call.
     */
    public ArrayList<Integer> routeIds = new ArrayList<>();

    public Context context;
    /**
     * Its updatedAt is the base time for arrival offsets in getGroupView.
     */
    public RouteState route;
    /**
     * Notified with a stop id after the done button flips that stop.
     */
    public RouteActionListener listener;

    /**
     * The click handlers cast listener to RouteViewFragment and its host to ActivityHolder, so
     * both must hold.
     */
    public RouteListAdapter(Context context, ArrayList<Integer> routeIds, RouteState routeState, RouteActionListener listener) {
        this.context = context;
        this.routeIds = routeIds;
        this.route = routeState;
        this.listener = listener;
    }

    // when a user click on edit button:
    public static void showEditDialog(RouteListAdapter rla, int stopID) {
        // the listener is the route fragment; its host holds the map activity
        RouteViewFragment stopTabFragment = (RouteViewFragment) rla.listener;

        // Both casts throw ClassCastException if the listener is not a RouteViewFragment or its
        // host is not an ActivityHolder.
        ActivityHolder hostActivity = (ActivityHolder) stopTabFragment.host;
        ShowMapActivity activity = hostActivity.activity;



        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            String tag = "tag_bsf1";
            // Looking up the tag first means a tap while an editor with this tag is still attached
            // does nothing.
            Fragment dialog = manager.findFragmentByTag(tag);
            if (dialog == null) {
                BottomFragmentStopEdit fragment = new BottomFragmentStopEdit();

                final long stop_id = activity.selectedIndex;

                ShowResultCallback callback = new ShowResultCallback(activity, stopID, null);
                {
                    fragment.markerIndex = stopID;
                    fragment.listener = callback;
                    fragment.isNew = false;

                    FragmentTransaction ft = manager.beginTransaction();
                    // Container id 0 adds the fragment without placing it in any view container of
                    // the activity.
                    ft.add(0, fragment, tag);
                    ft.commit();
                }
            }
        }
        catch( IllegalStateException e )
        {   // the dialog is simply not shown
        }


    }


    /**
     * Priority 1 stops use red, or redDone once done; other stops use textColor while not done and
     * textDone when done. A null marker gets textDone.
     */
    public final int stopColor(MarkerRecord marker) {
        if (marker != null && marker.priority == 1) {
            return !marker.timing.isDone ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.redDone);
        }
        if (marker != null && marker.timing.isDone == false) return context.getResources().getColor(R.color.textColor);
        else
            return context.getResources().getColor(R.color.textDone);
    }

    /**
     * Styles the child row: a done stop shows the not-done label and hides navigation, while any
     * other state, including a null marker, shows Done and the nav button.
     */
    public final void bindDoneState(View row, MarkerRecord marker) {
        FloatingTextButton rrBtnNav = row.findViewById(R.id.rr_btn_nav);
        FloatingTextButton rrBtnDone = row.findViewById(R.id.rr_btn_done);
        View rrDivider = row.findViewById(R.id.rr_divider);

        if (marker != null && marker.timing.isDone) {
            rrBtnDone.setTitle(context.getResources().getString(R.string.not_done));
            // hide nav button
            rrBtnNav.setVisibility(View.GONE);
            rrDivider.setBackgroundResource(R.color.textDone);
        } else {
            rrBtnDone.setTitle(context.getResources().getString(R.string.Done));
            // show nav button
            rrBtnNav.setVisibility(View.VISIBLE);
            rrDivider.setBackgroundResource(R.color.textColor);
        }
    }

    /**
     * Styles a group row by done state. Any exception, including the NullPointerException from a
     * null rowView, is reported to Crashlytics and swallowed, so callers may pass a row that is no
     * longer on screen.
     */
    public void bindRowState(View rowView, MarkerRecord marker) {
        try {
            ImageView image = rowView.findViewById(R.id.rr_img_done);
            TextView doneTime = rowView.findViewById(R.id.rr_done_datetime);

            // bottom border of each row
            View border = rowView.findViewById(R.id.rr_divider);

            TextView number = rowView.findViewById(R.id.rr_number);
            TextView title = rowView.findViewById(R.id.rr_title);
            TextView address = rowView.findViewById(R.id.rr_address);
            TextView visittime = rowView.findViewById(R.id.rr_visittime);
            TextView distance = rowView.findViewById(R.id.rr_distance);
            TextView duration = rowView.findViewById(R.id.rr_duration);
            TextView rrDriveText = rowView.findViewById(R.id.rr_drivetext);

            if (marker != null && marker.timing.isDone) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.ic_action_check_circle_outline_done);

                doneTime.setVisibility(View.VISIBLE);
                // doneAt is stamped by the child row's done button when a stop is marked done.
                doneTime.setText(FormatUtils.formatDateOrTime(marker.timing.doneAt));

                border.setBackgroundResource(R.color.textDone);

                // The number keeps stopColor, so a priority stop stays in its priority color while
                // the other texts use textDone.
                number.setTextColor(stopColor(marker));
                title.setTextColor(context.getResources().getColor(R.color.textDone));
                address.setTextColor(context.getResources().getColor(R.color.textDone));
                doneTime.setTextColor(context.getResources().getColor(R.color.textDone));
                visittime.setTextColor(context.getResources().getColor(R.color.textDone));
                distance.setTextColor(context.getResources().getColor(R.color.textDone));
                duration.setTextColor(context.getResources().getColor(R.color.textDone));
                rrDriveText.setTextColor(context.getResources().getColor(R.color.textDone));
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.ic_action_unfold_more);

                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                doneTime.setVisibility(View.INVISIBLE);

                number.setTextColor(stopColor(marker));
                border.setBackgroundResource(R.color.textColor);
                title.setTextColor(context.getResources().getColor(R.color.textColor));
                address.setTextColor(context.getResources().getColor(R.color.textColor));
                doneTime.setTextColor(context.getResources().getColor(R.color.textColor));
                visittime.setTextColor(context.getResources().getColor(R.color.textColor));
                distance.setTextColor(context.getResources().getColor(R.color.textColor));
                duration.setTextColor(context.getResources().getColor(R.color.textColor));
                rrDriveText.setTextColor(context.getResources().getColor(R.color.textColor));
            }

            TextView tw = rowView.findViewById(R.id.rr_title);
            tw.requestLayout();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }


    /**
     * No child object exists; child rows are built straight from the group's stop id.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Only position 0 occurs, since each group has one child.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the action row under a stop. Listeners are set again on every call because a recycled
     * view would otherwise keep the click handlers, and so the marker, of the stop it last showed.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View header, ViewGroup parent) {
        final int uniqueId = routeIds.get(groupPosition);

        // A null result makes every button click do nothing and styles the row as not done.
        final MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(uniqueId);


        if (header == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the XML root's layout params are not resolved against a
            // parent.
            header = inflater.inflate(R.layout.route_list_row_child, null);
        }


        // group row that owns this child view
        ExpandableListView tt = (ExpandableListView) parent;
        // Translates the group position to its index among the list's visible children: group 5 at
        // flat position 7 with first visible position 4 is child 3. If the group row is off
        // screen, groupView is null and the later bindRowState call only reports the error.
        long packed = ExpandableListView.getPackedPositionForGroup(groupPosition);
        int flatPosition = tt.getFlatListPosition(packed);
        int firstVisiblePosition = tt.getFirstVisiblePosition();
        final View groupView = tt.getChildAt(flatPosition - firstVisiblePosition);


        FloatingTextButton BtnNav = header.findViewById(R.id.rr_btn_nav);
        FloatingTextButton BtnDone = header.findViewById(R.id.rr_btn_done);
        BtnNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs a stop with a location; otherwise the tap is ignored.
                if (marker != null && marker.hasLocation()) {
                    int stopID = marker.id;
                    ((ActivityHolder) ((RouteViewFragment) listener).host).activity.onNavigateClicked(stopID);
                }
            }
        });

        // A final copy of header, so the click handler can restyle this child row.
        final View _view = header;
        BtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker != null) {
                    // Unmarking keeps the old doneAt; only marking done stamps the current time.
                    if (marker.timing.isDone) {
                        marker.timing.isDone = false;
                        ((RouteViewFragment) listener).onRouteChanged(marker.id);
                    } else {
                        marker.timing.doneAt = new Date();
                        marker.timing.isDone = true;
                        ((RouteViewFragment) listener).onRouteChanged(marker.id);
                    }
                    // Restyles the group row and this child row in place, so the change shows
                    // before any adapter refresh.
                    bindRowState(groupView, marker);
                    bindDoneState(_view, marker);
                }
            }
        });

        // clicking vertical "..." button
        final ImageButton imgBtnRowChildEdit = ((ImageButton) header.findViewById(R.id.rr_btn_edit));
        imgBtnRowChildEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marker != null) {
                    showEditDialog(RouteListAdapter.this, marker.id);
                }
            }
        });


        // Sets the child row's labels for the stop's current state on every bind, including
        // recycled views.
        bindDoneState(_view, marker);


        return header;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // each stop has a single child view
        return 1;
    }


    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed stop id, not the marker.
        return routeIds.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return routeIds.size();
    }

    /**
     * Ids are positions and change when routeIds is reordered; hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Cached views of a group row, stored as the row's tag when it is inflated and read back on
     * every bind of that row.
     */
    public static class GroupViewHolder {

        public TextView number;
        public TextView title;
        public TextView address;
        public TextView visitTime;
        public TextView plannedVisitTime;
        public TextView distance;
        public TextView duration;
        public TextView notes;
        public TextView driveText;
        public TextView errorMessage;
    }


    /**
     * Fills a stop row. A recycled view is assumed to be a group row built here, since its tag is
     * cast to GroupViewHolder.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        View rowView = view;

        final int uniqueId;
        final MarkerRecord marker;
        // A position at or past the end of routeIds is reported to Crashlytics and drawn as an
        // empty row with uniqueId -1.
        if (groupPosition < routeIds.size()) {
            uniqueId = routeIds.get(groupPosition);
            marker = MapMarkerStore.getInstance().getMarkerById(uniqueId);
        } else {
            // the position is outside the current data
            try {
                // The log line and the recorded exception carry the same position and size;
                // failures while reporting are ignored.
                FirebaseCrashlytics.getInstance().log("getGroupView groupPosition=" + groupPosition + " size=" + routeIds.size());
                FirebaseCrashlytics.getInstance().recordException(new Exception("Wrong position " + groupPosition + " size=" + routeIds.size()));
            } catch (Exception e) {
                // Ignore
            }
            marker = null;
            uniqueId = -1;
        }

        // Only newly inflated rows get a holder; recycled rows reuse the one already in their tag.
        if (view == null) {
            // create the row group here
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.route_list_row_group, null);

            GroupViewHolder viewHolder = new GroupViewHolder();
            viewHolder.number = rowView.findViewById(R.id.rr_number);
            viewHolder.title = rowView.findViewById(R.id.rr_title);
            viewHolder.address = rowView.findViewById(R.id.rr_address);
            viewHolder.visitTime = rowView.findViewById(R.id.rr_visittime);
            viewHolder.plannedVisitTime = rowView.findViewById(R.id.rr_visittimeplanned);
            viewHolder.distance = rowView.findViewById(R.id.rr_distance);
            viewHolder.duration = rowView.findViewById(R.id.rr_duration);
            viewHolder.driveText = rowView.findViewById(R.id.rr_drivetext);
            viewHolder.errorMessage = rowView.findViewById(R.id.rr_error_message);
            viewHolder.notes = rowView.findViewById(R.id.rr_note);
            rowView.setTag(viewHolder);
        }

        // No marker for this row
        if (marker == null) {

            // The early return skips the click handler, colors and background set below.
            GroupViewHolder viewHolder = (GroupViewHolder) rowView.getTag();
            viewHolder.title.setText("");
            viewHolder.address.setText("");
            viewHolder.number.setText("");
            viewHolder.distance.setText("");
            viewHolder.duration.setText("");
            viewHolder.notes.setText("");
            viewHolder.errorMessage.setVisibility(View.GONE);

            return rowView;
        }

        ImageView imgDone = rowView.findViewById(R.id.rr_img_done);
        // Only stops not yet done open the popup; for done stops the tap does nothing.
        imgDone.setOnClickListener(new View.OnClickListener() {

            // Copied from uniqueId, so the menu listener gets the id of the stop this row showed
            // when bound.
            int stopId = uniqueId;

            // popup menu for stops that are not done yet
            @Override
            public void onClick(View v) {
                if (marker.timing.isDone == false) {
                    final PopupMenu popup = new PopupMenu(context, v); // v == clicked view
                    popup.getMenuInflater().inflate(R.menu.route_row_popup_menu, popup.getMenu());

                    // force the menu icons to be shown
                    try {
                        // Reflection on the popup's internal helper turns on menu icons; if any
                        // step fails, the exception is ignored and the menu opens without forced
                        // icons.
                        Field field = popup.getClass().getDeclaredField("mPopup");
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Method setForceIcons = Class.forName("com.android.internal.view.menu.MenuPopupHelper")
                                .getDeclaredMethod("setForceShowIcon", boolean.class);
                        setForceIcons.setAccessible(true);
                        setForceIcons.invoke(menuPopupHelper, true);
                    } catch (Exception e) {
                    }

                    popup.setOnMenuItemClickListener(new RowMenuListener(RouteListAdapter.this, stopId));

                    popup.show();
                }
            }
        });

        GroupViewHolder viewHolder = (GroupViewHolder) rowView.getTag();


        TextView tvNumber = viewHolder.number;
        tvNumber.setTextColor(stopColor(marker));

        // Numbers are 1-based display positions, not stop ids.
        tvNumber.setText(Integer.toString(groupPosition + 1));

        // set stop title, address, notes
        viewHolder.title.setText(marker.getTitle());
        viewHolder.address.setText(MapUtils.nullToEmpty(marker.getAddress()));


        // visit time window; for a timed route also the early/late deviation
        String visitTimeText;
        try {
            long visitMinutes = marker.timing.serviceTimeMin;
            // With arrival 0 the window runs from visitStartAt for serviceTimeMin minutes: 8:00
            // and 15 minutes show 8:00 - 8:15.
            if (marker.timing.arrival == 0L) {
                long plannedStart = marker.timing.visitStartAt.getTime();
                Date visitEnd = new Date(visitMinutes * 60000L + plannedStart);
                visitTimeText = String.format("%s - %s",
                        FormatUtils.formatTime(marker.timing.visitStartAt.getTime()),
                        FormatUtils.formatTime(visitEnd.getTime()));
            } else {
                // arrivalOffset and timeDeviation are in seconds from route.updatedAt. A positive
                // deviation (early) moves only the window end: start 8:00, offset 3600, deviation
                // 600, visit 10 min gives planned arrival 9:00 and end 9:20. A negative deviation
                // (late) leaves the end unshifted.
                long arrival = marker.timing.arrival * 1000L + route.updatedAt.getTime();
                long deviation = marker.timing.waitingTime;
                if (deviation > 0L) {
                    arrival += deviation * 1000L;
                }
                Date visitEnd = new Date(visitMinutes * 60000L + arrival);
                Date plannedArrival = new Date(marker.timing.arrival * 1000L + route.updatedAt.getTime());
                visitTimeText = String.format("%s - %s",
                        FormatUtils.shortTimeFormat.format(plannedArrival),
                        FormatUtils.formatTime(visitEnd.getTime()));
                // A nonzero deviation is prefixed with its signed duration, marked early for
                // positive values or late for negative ones.
                if (marker.timing.waitingTime != 0L) {
                    String earlyOrLate = marker.timing.waitingTime > 0L
                            ? context.getResources().getString(R.string.early)
                            : context.getResources().getString(R.string.late);
                    visitTimeText = String.format("(%s %s) %s",
                            FormatUtils.formatSignedDuration(marker.timing.waitingTime), earlyOrLate, visitTimeText);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null visitStartAt or route.updatedAt, shows a dash instead.
            visitTimeText = "-";
        }
        viewHolder.visitTime.setText(visitTimeText);
        // The planned window text comes from MapUtils and is set whether or not the calculation
        // above succeeded.
        viewHolder.plannedVisitTime.setText(MapUtils.formatTimeRange(context, marker));

        viewHolder.notes.setText(marker.getDescription());

        // If distance between stops exist
        // Show distance and duration
        if ( marker.timing.distance >= 0) {
            // Distance
            viewHolder.distance.setText(FormatUtils.formatDistance(marker.timing.distance) + ",");
            // Duration
            viewHolder.duration.setText(FormatUtils.formatDuration(marker.timing.duration * 60));

            viewHolder.driveText.setVisibility(View.VISIBLE);
            viewHolder.visitTime.setVisibility(View.VISIBLE);
            viewHolder.distance.setVisibility(View.VISIBLE);
            viewHolder.duration.setVisibility(View.VISIBLE);
        } else {
            // A negative distance also hides the visit time, not only the drive fields.
            viewHolder.driveText.setVisibility(View.GONE);
            viewHolder.visitTime.setVisibility(View.GONE);
            viewHolder.distance.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.GONE);
        }

        // Arrival -3 shows the can't-route message; arrival -2 or a negative waitingTime shows the
        // time-window message. Either way the drive fields are hidden, while visitTime keeps the
        // visibility set above.
        if (marker.timing.arrival == -2L ||
                marker.timing.arrival == -3L ||
                marker.timing.waitingTime < 0) {
            viewHolder.driveText.setVisibility(View.GONE);
            viewHolder.distance.setVisibility(View.GONE);
            viewHolder.duration.setVisibility(View.GONE);

            viewHolder.errorMessage.setVisibility(View.VISIBLE);
            if (marker.timing.arrival == -3L) {
                viewHolder.errorMessage.setText(context.getResources().getString(R.string.cant_route_to_this_stop));
            } else {
                viewHolder.errorMessage.setText(context.getResources().getString(R.string.cant_reach_time_window));
            }
        } else {
            // driveText, distance and duration keep what the distance check set.
            viewHolder.errorMessage.setVisibility(View.GONE);
        }

        // Highlight the expanded group
        if (isExpanded) {
            // Both branches set the background because recycled rows keep the color from their
            // last position.
            rowView.setBackgroundColor(context.getResources().getColor(R.color.amzColorGrey));
        } else {
            // Resets background to white
            rowView.setBackgroundColor(0xFFFFFFFF);
        }

        ImageView mImageView = (ImageView) rowView.findViewById(R.id.rr_pin);
        int groupIndex = marker.groupId;
        // The pin icon is chosen per marker.groupId by MarkerGroupRegistry.
        int resId = MarkerGroupRegistry.INSTANCE.getIconFor(groupIndex);
        mImageView.setImageResource(resId);


        // Applies the done-state icon, done time and text colors after the text is filled.
        bindRowState(rowView, marker);

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows report selectable, so the list delivers clicks on them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }
}
