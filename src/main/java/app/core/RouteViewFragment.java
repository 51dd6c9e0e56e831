/*
 * Bottom-panel dialog that lists a route's stops in an expandable list and sums up the remaining
 * distance, travel time, arrival time and stop counts. The host, cast to ActivityHolder, owns the
 * map, and the fragment calls it to focus or zoom on markers, optimise the route, collapse the
 * panel or open the start/end picker. groupIds and routeData must be set before onCreateView,
 * which builds the adapter from them. refreshUi and refreshAddresses read them again later. Marker
 * state is looked up by id in the MapMarkerStore singleton on every summary pass.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class RouteViewFragment extends BaseDialogFragment implements RouteListAdapter.RouteActionListener {
  /**
   * Every use casts this to ActivityHolder, so a host of another type makes those calls throw.
   */
  public Host host;
  public LinearLayout detailsLayout;
  public ExpandableListView listView;
  public LinearLayout helpLayout;
  public TextView titleText;
  public TextView stopsText;
  public TextView todoText;
  public TextView startTimeText;
  public ImageView doneIcon;
  public ImageView moreButton;
  public Button optimizeButton;
  public TextView startAddress;
  public FloatingTextButton navStartButton;
  public TextView addressFinish;
  public FloatingTextButton navFinishButton;
  public TextView durationText;
  public TextView distanceText;
  public RouteListAdapter adapter;
  public ImageView optimizeIndicator;
  /**
   * collapsedHeight is in dp (half the screen height in dp, minus 50), and expandedHeight is that
   * value scaled to pixels. Both stay 0 when onCreateView skips the sizing.
   */
  public int collapsedHeight;
  public int expandedHeight;
  /**
   * -1 means nothing pending. onCreateView reads both values after the adapter is set to decide
   * whether to expand the groups.
   */
  public int pendingGroup;
  public int pendingScroll;
  /**
   * While set, the optimise button asks for confirmation before optimising. refreshUi clears it
   * when the route has no stops.
   */
  public boolean optimizing;

  public interface Host {
  }

  /**
   * Marker ids in list order, one per group. It stays null until a caller assigns it, and it is
   * handed to the adapter when the view is built.
   */
  public ArrayList<Integer> groupIds = null;
  public RouteState routeData;
  /**
   * Static, so the optimised-indicator state outlives a recreated fragment. onCreateView reads it
   * to show or hide the indicator.
   */
  public static boolean optimized;

  /**
   * Both the start and finish set buttons call this. It passes 22 to the host activity's start/end
   * picker as given.
   */
  public static void openMapSettings(RouteViewFragment routeViewFragment) {
    ShowMapActivity.openStartEndPicker(((ActivityHolder) routeViewFragment.host).activity, 22);
  }

  public RouteViewFragment() {
    getClass().getSimpleName();
    pendingGroup = -1;
    pendingScroll = -1;
  }

  @Override
  public void onRouteChanged(int markerId) {
    // The summary and the map focus are always updated. The list is expanded only when the changed
    // marker exists and is done.
    updateSummary();
    ShowMapActivity.focusMarker(((ActivityHolder) host).activity, markerId);
    MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(markerId);
    if (marker != null && marker.timing.isDone) {
      try {
        int position;
        if (listView != null) {
          // -1 selects the last group of the adapter.
          if (markerId == -1) {
            position = adapter.getGroupCount() - 1;
          } else {
            position = -1;
            // The position is i + 1 for a matching id, and with duplicate ids the last match wins.
            // Example: ids [7, 9] with marker 7 give 1.
            for (int i = 0; i < groupIds.size(); ++i) {
              if (markerId == groupIds.get(i)) {
                position = i + 1;
              }
            }
          }
          // With no match, or a match on the last id (position 2 for ids [7, 9]), the list is left
          // as it is.
          if (position == -1 || position == groupIds.size()) {
            return;
          }
          // Posted to the list's queue so the expansion runs after any pending layout.
          listView.post(new GroupExpandRunnable(this, position));
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Per counted marker, adds duration*60 plus serviceTimeMin*60. Example: duration 10 and service
   * 2 add 720. On an unfinished route, only markers not yet done count. On a finished route, a
   * marker that is not done always counts. A done marker counts only if some later marker is valid
   * and not done, and any positive waitingTime is added as well.
   */
  public final int totalTravelMinutes() {
    int total = 0;
    if (!routeData.finished) {
      for (int markerId : groupIds) {
        MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(markerId);
        if (marker != null && marker.timing != null && !marker.timing.isDone) {
          total += marker.timing.duration * 60 + marker.timing.serviceTimeMin * 60;
        }
      }
    } else {
      // This branch has no null checks, so every id must resolve to a marker that has timing, or
      // the call throws.
      for (int i = 0; i < groupIds.size(); ++i) {
        int markerId = groupIds.get(i);
        MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(markerId);
        boolean hasNextAvailable = false;
        if (marker.timing.isDone) {
          // Looks ahead for a valid stop that is still to do, and stops at the first one found.
          for (int j = i + 1; j < groupIds.size(); ++j) {
            int nextId = groupIds.get(j);
            MarkerRecord nextMarker = MapMarkerStore.getInstance().getMarkerById(nextId);
            if (nextMarker.timing.isValid() && !nextMarker.timing.isDone) {
              hasNextAvailable = true;
              break;
            }
          }
        } else {
          hasNextAvailable = true;
        }
        if (hasNextAvailable) {
          total += marker.timing.duration * 60 + marker.timing.serviceTimeMin * 60;
          // Adds waiting time only when it is positive. The sum is narrowed back to int.
          if (marker.timing.waitingTime > 0) {
            total = (int) (total + marker.timing.waitingTime);
          }
        }
      }
    }
    return total;
  }

  /**
   * Updates the summary and shows the help layout instead of the list when there are no stops.
   * While the fragment is attached, it then fills the start and finish address texts and the
   * distance views.
   */
  public final void refreshAddresses() {
    updateSummary();
    if (listView != null) {
      if (groupIds != null && groupIds.size() > 0) {
        listView.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.GONE);
      } else {
        listView.setVisibility(View.GONE);
        helpLayout.setVisibility(View.VISIBLE);
      }
    }
    try {
      FragmentActivity activity = getActivity();
      if (isAdded() && activity != null) {
        try {
          // The start text prefers the place title, then its label. With no start place it falls
          // back to lastResult's label. An empty title with a null label leaves the text
          // unchanged.
          if (routeData.startPlace != null) {
            if (!routeData.startPlace.title.isEmpty()) {
              startAddress.setText(routeData.startPlace.title);
            } else if (routeData.startPlace.label != null) {
              startAddress.setText(routeData.startPlace.label);
            }
          } else if (routeData.lastResult != null && routeData.lastResult.hasLabel()) {
            startAddress.setText(routeData.lastResult.label);
          }
        } catch (Exception ignored) {
        }
        // The finish text follows the same order but sits outside the inner try. A failure here
        // lands in the outer catch and skips updateDistanceViews.
        if (routeData.endPlace != null) {
          if (!routeData.endPlace.title.isEmpty()) {
            addressFinish.setText(routeData.endPlace.title);
          } else if (routeData.endPlace.label != null) {
            addressFinish.setText(routeData.endPlace.label);
          }
        } else if (routeData.lastResult != null && routeData.lastResult.hasLabel()) {
          addressFinish.setText(routeData.lastResult.label);
        }
        updateDistanceViews();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Called after route data changes. It clears optimizing for an empty list, redraws the adapter
   * and refreshes the addresses. Whenever there are stops, it sets the static optimised flag and
   * shows the indicator. A null groupIds is ignored in the first block and reported to Crashlytics
   * in the second.
   */
  public void refreshUi() {
    try {
      if (groupIds.size() == 0) {
        optimizing = false;
      }
    } catch (Exception ignored) {
    }
    try {
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      refreshAddresses();
      if (groupIds.size() > 0) {
        optimized = true;
        optimizeIndicator.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated instance dismisses itself at once, because nothing saves groupIds or routeData
    // for onCreateView to rebuild from.
    if (savedInstanceState != null) {
      try {
        dismiss();
      } catch (Exception e) {
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.route_view2, container, false);
    // The root and the four header texts each get their own detector with the same swipe handling.
    attachSwipeGesture(rootView);
    detailsLayout = rootView.findViewById(R.id.ll_routedialogmain);
    try {
      ViewGroup.LayoutParams layoutParams = detailsLayout.getLayoutParams();
      int height = -1;
      try {
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Screen height in dp. Example: 1920 px at density 3 gives 640 dp.
        height = (int) (display.heightPixels / display.density);
      } catch (Exception e) {
        FirebaseCrashlytics errorTracker = FirebaseCrashlytics.getInstance();
        errorTracker.recordException(e);
      }
      // Resizes only when the height was read and the activity reports more than 300 dp. Example:
      // 640 dp gives collapsedHeight 270 and, at screenDensity 3, expandedHeight 810 px.
      if (height != -1 && ShowMapActivity.screenHeightDp > 300) {
        collapsedHeight = ((height / 2) - 50);
        expandedHeight = (int) (collapsedHeight * ShowMapActivity.screenDensity);
        layoutParams.height = expandedHeight;
        detailsLayout.setLayoutParams(layoutParams);
      }

    } catch (Exception e) {
      FirebaseCrashlytics errorTracker = FirebaseCrashlytics.getInstance();
      errorTracker.recordException(e);
    }

    listView = rootView.findViewById(R.id.rv_expandableListView);
    helpLayout = rootView.findViewById(R.id.routehelp);
    titleText = rootView.findViewById(R.id.txt_routename);
    stopsText = rootView.findViewById(R.id.txt_routestops);
    todoText = rootView.findViewById(R.id.txt_routestops_todo);
    startTimeText = rootView.findViewById(R.id.txt_routestarttime);
    doneIcon = rootView.findViewById(R.id.img_route_is_done);
    attachSwipeGesture(titleText);
    attachSwipeGesture(stopsText);
    attachSwipeGesture(todoText);
    attachSwipeGesture(startTimeText);
    LayoutInflater inflaterheader = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View header = inflaterheader.inflate(R.layout.route_view_header, null, false);
    // The header and footer rows take flat list positions of their own, and both are added before
    // the adapter is set.
    listView.addHeaderView(header);
    LayoutInflater inflaterfooter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View footer = inflaterfooter.inflate(R.layout.route_view_footer, null, false);
    listView.addFooterView(footer);
    moreButton = rootView.findViewById(R.id.rr_header_more);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PopupMenu popup = new PopupMenu(RouteViewFragment.this.getContext(), view);
        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.route_header_popup_menu, menu);
        // Reflects on PopupMenu's private mPopup field and the internal MenuPopupHelper to force
        // icons to show. If either lookup fails, the menu shows without icons.
        try {
          Field field = popup.getClass().getDeclaredField("mPopup");
          field.setAccessible(true);
          Object menuPopupHelper = field.get(popup);
          Class<?> classPopupHelper = Class.forName("com.android.internal.view.menu.MenuPopupHelper");
          Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
          setForceIcons.setAccessible(true);
          setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception ignored) {
        }
        popup.setOnMenuItemClickListener(new RouteMenuClickListener(RouteViewFragment.this));
        popup.show();
      }
    });
    optimizeButton = rootView.findViewById(R.id.rr_btn_optimize);
    optimizeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When optimizing is false, the host optimises at once. Otherwise the user must confirm in
        // a dialog first.
        if (!optimizing) {
          ((ActivityHolder) host).optimizeRoute(true);
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setMessage(getResources().getString(R.string.confirm_optimization))
              .setPositiveButton(android.R.string.ok, new ConfirmOptimizeListener(RouteViewFragment.this))
              .setNegativeButton(android.R.string.cancel, new NoOpDialogListener(RouteViewFragment.this));
          AlertDialog dialog = builder.create();
          dialog.show();
        }
      }
    });
    optimizeIndicator = rootView.findViewById(R.id.rr_btn_optimize_indicator);
    // Visibility follows the static flag, so the indicator keeps its state when the fragment is
    // recreated.
    if (optimized) {
      optimizeIndicator.setVisibility(View.VISIBLE);
    } else {
      optimizeIndicator.setVisibility(View.GONE);
    }
    LinearLayout headerLayout = rootView.findViewById(R.id.ll_routedialogheader);
    headerLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LayoutInflater inflater = LayoutInflater.from(RouteViewFragment.this.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(RouteViewFragment.this.getContext());
        // With a host, the title is the map title, or empty text when that is null or empty. The
        // route summary string is used only when there is no host.
        if (RouteViewFragment.this.host != null) {
          String fileName = ((ActivityHolder) RouteViewFragment.this.host).activity.mapTitle;
          builder.setTitle(fileName != null && !fileName.isEmpty() ? ((ActivityHolder) RouteViewFragment.this.host).activity.mapTitle : "");
        } else {
          builder.setTitle(RouteViewFragment.this.getResources().getString(R.string.route_summary));
        }
        builder.setView(inflater.inflate(R.layout.routeinfosimple, null));
        builder.setPositiveButton(android.R.string.ok, new NoOpDialogClickListener2(RouteViewFragment.this));
        AlertDialog alert = builder.create();
        alert.show();
        TextView traveldistance = (TextView) alert.findViewById(R.id.ris_traveldistance);
        TextView totaltraveltime = (TextView) alert.findViewById(R.id.ris_totaltraveltime);
        TextView traveltime = (TextView) alert.findViewById(R.id.ris_traveltime);
        // The distance comes from totalCount and the short travel time from doneCount. Both go to
        // the formatters unchanged.
        String distance = FormatUtils.formatDistance(routeData.totalCount);
        String totalTravelTime = FormatUtils.formatDuration(totalTravelMinutes());
        String travelTimeText = FormatUtils.formatDuration(routeData.doneCount);
        traveldistance.setText(distance);
        totaltraveltime.setText(totalTravelTime);
        traveltime.setText(travelTimeText);
        // The visit time defaults to 2 when the preference is missing or is not a number. Parsing
        // and re-stringifying turns a value such as " 05" into "5", and a parse failure keeps the
        // default.
        String vt = "2";
        try {
          vt = Integer.toString(Integer.parseInt(Preferences.getString(RouteViewFragment.this.getContext(), "preferenceVisitTimeMinutes", vt)));
        } catch (Exception ignored) {
        }
        vt = String.format(getResources().getString(R.string.average_visit_time__d), Integer.parseInt(vt));
        TextView visittime = (TextView) alert.findViewById(R.id.ris_visittime);
        visittime.setText(vt);

      }
    });
    startAddress = rootView.findViewById(R.id.rvh_address);
    FloatingTextButton setStartButton = rootView.findViewById(R.id.rvh_btn_set);
    // If opening the picker throws, a wrong-location toast is shown instead.
    setStartButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          openMapSettings(RouteViewFragment.this);
        } catch (Exception e) {
          Toast.makeText(RouteViewFragment.this.getContext(), RouteViewFragment.this.getResources().getString(R.string.wrong_location_data), Toast.LENGTH_SHORT).show();
        }
      }
    });
    addressFinish = rootView.findViewById(R.id.rvf_address);
    FloatingTextButton setFinishButton = rootView.findViewById(R.id.rvf_btn_set);
    setFinishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          openMapSettings(RouteViewFragment.this);
        } catch (Exception e) {
          Toast.makeText(RouteViewFragment.this.getContext(), RouteViewFragment.this.getResources().getString(R.string.wrong_location_data), Toast.LENGTH_SHORT).show();
        }
      }
    });
    durationText = rootView.findViewById(R.id.rr_duration);
    distanceText = rootView.findViewById(R.id.rr_distance);
    RelativeLayout rvh_ll = rootView.findViewById(R.id.rvh_ll);
    navStartButton = rvh_ll.findViewById(R.id.rvh_btn_nav);
    navStartButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // coordinates[0] is the latitude and coordinates[1] the longitude, the order LatLng
          // takes.
          if (routeData.startPlace != null) {
            LatLng latLng = new LatLng(routeData.startPlace.coordinates[0], routeData.startPlace.coordinates[1]);
            MapUtils.navigateTo(RouteViewFragment.this.getContext(), null, latLng, false, false);
          }
        } catch (Exception e) {
          Toast.makeText(RouteViewFragment.this.getContext(), RouteViewFragment.this.getResources().getString(R.string.wrong_location_data), Toast.LENGTH_SHORT).show();
        }
      }
    });
    rvh_ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the start row toggles its navigate button. The button is shown only when a start
        // place exists.
        if (navStartButton.getVisibility() == View.GONE) {
          if (routeData.startPlace != null) {
            navStartButton.setVisibility(View.VISIBLE);
          }
        } else {
          navStartButton.setVisibility(View.GONE);
        }
      }
    });
    RelativeLayout rvf_ll = rootView.findViewById(R.id.rvf_ll);
    navFinishButton = rvf_ll.findViewById(R.id.rvf_btn_nav);
    navFinishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // Navigates to the endPlace coordinates if set, or else to lastResult's location. The
          // fourth argument is true here and false for the start button.
          if (routeData.endPlace != null || routeData.lastResult != null) {
            LatLng latLng;
            if (routeData.endPlace != null) {
              latLng = new LatLng(routeData.endPlace.coordinates[0], routeData.endPlace.coordinates[1]);
            } else {
              latLng = routeData.lastResult.location;
            }
            MapUtils.navigateTo(RouteViewFragment.this.getContext(), null, latLng, true, false);
          }
        } catch (Exception e) {
          Toast.makeText(RouteViewFragment.this.getContext(), RouteViewFragment.this.getResources().getString(R.string.wrong_location_data), Toast.LENGTH_SHORT).show();
        }
      }
    });
    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupIndex, long id) {
        // Zooms the map to the tapped group's marker. Returning false keeps the list's default
        // expand and collapse behaviour.
        int markerId = groupIds.get(groupIndex);
        ShowMapActivity.zoomToMarker(((ActivityHolder) RouteViewFragment.this.host).activity, markerId);
        return false;
      }
    });
    // Runs before the adapter exists. groupIds and routeData must already be assigned, because the
    // adapter below is built from them.
    refreshAddresses();
    adapter = new RouteListAdapter(getContext(), groupIds, routeData, this);
    listView.setAdapter(adapter);
    listView.setOnGroupExpandListener(new ExclusiveExpandListener(this));
    try {
      // All groups are expanded for a pending scroll request, or, when no group is pending, for a
      // non-empty route. The scroll request is cleared so it acts only once.
      if (pendingScroll != -1) {
        expandAllGroups();
        pendingScroll = -1;
      } else if (pendingGroup == -1 && groupIds != null && groupIds.size() > 0) {
        expandAllGroups();
      }
    } catch (Exception ignored) {
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public final void attachSwipeGesture(View target) {
    // Downs and scrolls are consumed so the detector keeps receiving the gesture and can report a
    // fling.
    final GestureDetector gestureDetector = new GestureDetector(this.getActivity(), new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
          float dy = e2.getY() - e1.getY();

          // A downward fling of more than 50 px asks the host to collapse the panel. An upward
          // fling of more than 50 px grows it.
          if (dy > 50.0F) {

            // With no host the fling is still consumed, but nothing happens.
            if (host == null) {
              return true;
            }

            // If collapsing throws, control falls through to the final return false.
            try {
              ((ActivityHolder) host).collapseRouteView();
              return true;
            } catch (Exception ignored) {
            }
          } else if (dy < -50.0F) {
            if (host == null) {
              return true;
            }
            {
              // grow the panel to one and a half times its height in ten steps
              RouteViewFragment fragment = ((ActivityHolder) host).activity.detailFragment;
              // Resizes the host activity's detailFragment, which need not be this instance.
              ViewGroup.LayoutParams params = fragment.detailsLayout.getLayoutParams();
              // Example: expandedHeight 810 with a current height of 810 gives a target of 1215
              // and a delta of 40, since integer division drops the 5.
              int targetHeight = fragment.expandedHeight + fragment.expandedHeight / 2;

              int originalHeight = params.height;
              int delta = (targetHeight - originalHeight) / 10;
              Animation animation = new HeightAnimation(fragment, delta, targetHeight);
              animation.setDuration(200);
              fragment.detailsLayout.startAnimation(animation);
            }

            return true;
          }
        } catch (Exception ignored) {
        }
        // Small flings and any exception return false, so the touch is not consumed.
        return false;
      }
    });

    target.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
  }

  /**
   * Posts a GroupExpandRunnable with the adapter's group count as its argument so it runs after
   * layout. Nothing happens before the list view exists.
   */
  public final void expandAllGroups() {
    try {
      if (listView != null) {
        final int groupCount = adapter.getGroupCount();
        listView.post(new GroupExpandRunnable(this, groupCount));
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Expands and scrolls to the group whose id matches routeId, and -1 selects the last group. Here
   * the position is i itself. Example: ids [4, 8] with routeId 8 give group 1.
   */
  public void expandGroup(int routeId) {
    try {
      if (listView == null) {
        return;
      }
      int groupPosition;
      if (routeId == -1) {
        groupPosition = adapter.getGroupCount() - 1;
      } else {
        groupPosition = -1;
        for (int i = 0; i < groupIds.size(); ++i) {
          if (routeId == groupIds.get(i)) {
            groupPosition = i;
          }
        }
      }
      // A missing id is ignored, as is a position equal to the number of ids.
      if (groupPosition == -1 || groupPosition == groupIds.size()) {
        return;
      }
      final int groupIndex = groupPosition;
      listView.post(new Runnable() {
        @Override
        public void run() {
          // Expands the group, then converts it to its flat position, which counts the header row,
          // and both scrolls to and selects that row.
          listView.expandGroup(groupIndex);
          int flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupIndex));
          listView.smoothScrollToPosition(flatPosition);
          listView.setSelection(flatPosition);
        }
      });
    } catch (Exception ignored) {
    }
  }

  /**
   * A skippedCount of -1 hides both the distance and duration texts. The finish navigate button
   * shows whenever either an end place or a last result exists.
   */
  public final void updateDistanceViews() {
    if (routeData.skippedCount != -1) {
      String distanceStr = FormatUtils.formatDistance(routeData.skippedCount);
      distanceText.setText(distanceStr + ",");
      // Example: a retryCount of 15 is passed to the formatter as 900.
      durationText.setText(FormatUtils.formatDuration(routeData.retryCount * 60));
      distanceText.setVisibility(View.VISIBLE);
      durationText.setVisibility(View.VISIBLE);
    } else {
      distanceText.setVisibility(View.GONE);
      durationText.setVisibility(View.GONE);
    }
    if (routeData.endPlace != null || routeData.lastResult != null) {
      navFinishButton.setVisibility(View.VISIBLE);
    } else {
      navFinishButton.setVisibility(View.GONE);
    }
  }

  public final void updateSummary() {
    if (groupIds == null) {
      return;
    }
    // Starts from the number of ids and subtracts each done marker. Ids with no marker or no
    // timing count as still to do.
    int todoCount = groupIds.size();
    for (int routeId : groupIds) {
      MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(routeId);
      if (marker != null && marker.timing != null && marker.timing.isDone) {
        todoCount--;
      }
    }
    int totalDistance = 0;
    for (int routeId : groupIds) {
      MarkerRecord marker = MapMarkerStore.getInstance().getMarkerById(routeId);
      if (marker != null && marker.timing != null && !marker.timing.isDone) {
        totalDistance += marker.timing.distance;
      }
    }

    String totalDistanceStr = FormatUtils.formatDistance(totalDistance);
    int travelMinutes = totalTravelMinutes();
    long startTime = routeData.updatedAt.getTime();
    // Arrival is updatedAt plus totalTravelMinutes() times 1000 ms. Example: a total of 5400 adds
    // 5,400,000 ms, so 09:00 becomes 10:30.
    long arrivalMs = startTime + travelMinutes * 1000L;
    String arrivalTimeStr = FormatUtils.shortTimeFormat.format(new Date(arrivalMs));
    String travelDuration = FormatUtils.formatDuration((long) travelMinutes);
    try {
      // The done icon shows only for a non-empty route with nothing left to do.
      if (groupIds.size() > 0 && todoCount == 0) {
        doneIcon.setVisibility(View.VISIBLE);
      } else {
        doneIcon.setVisibility(View.GONE);
      }
      titleText.setText(String.format("%s - %s - %s", totalDistanceStr, travelDuration, arrivalTimeStr));
    } catch (Exception ignored) {
    }
    try {
      try {
        if (groupIds.size() == 1) {
          stopsText.setText(String.format("1 %s", getResources().getString(R.string.stop)));
          todoText.setText(String.format("%d %s", todoCount, getResources().getString(R.string.todo)));
        } else {
          stopsText.setText(String.format("%d %s", groupIds.size(), getResources().getString(R.string.stops_small)));
          todoText.setText(String.format("%d/%d %s", todoCount, groupIds.size(), getResources().getString(R.string.todo)));
        }
      } catch (IllegalStateException e) {
        // getResources throws IllegalStateException when the fragment is detached, so fixed
        // English text is used instead.
        if (groupIds.size() == 1) {
          stopsText.setText(String.format("1 stop", todoCount));
          todoText.setText(String.format("%d todo", todoCount));
        } else {
          stopsText.setText(String.format("%d stops", groupIds.size()));
          todoText.setText(String.format("%d todo", todoCount));
        }
      }
    } catch (Exception ignored) {
    }

    try {
      // The start time shows routeData.updatedAt. A null routeData or date is ignored here.
      startTimeText.setText(FormatUtils.formatTime(routeData.updatedAt.getTime()));
    } catch (Exception ignored) {
    }
  }
}
