/*
 * Backs the address list with the markers and figures of MapMarkerStore. refresh() copies both
 * lists under the store's lock, sorts them by SortPreferences.sortBy, reverses them if asked, and
 * keeps the result in allItems. The shown rows are either allItems or the subset the filter
 * produced from it, so each filter run starts from the last refresh and not from the previous
 * filter. selectedPosition indexes the shown rows, and every reload or filter result resets it to
 * -1. The static helpers give figures empty, null or -1 values, so sorting and filtering handle
 * them like markers.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the address list: every marker and figure of the store, ordered and filtered as
 * SortPreferences says. rows is the route, whose order the route-position sort follows.
 */
public class AddressAdapter extends ArrayAdapter<MapItem> {
    /**
     * May be null; routePosition then places every item last.
     */
    public final RouteState rows;
    public ArrayList<MapItem> allItems = new ArrayList<>();
    public int selectedPosition = -1;
    public Filter filter;

    public AddressAdapter(Context context, int resource, RouteState rows) {
        super(context, resource);
        this.rows = rows;
        refresh();
    }

    /**
     * Reloads the rows from the store, sorted as SortPreferences says, without a filter or a
     * selection.
     */
    public void refresh() {
        MapMarkerStore store = MapMarkerStore.getInstance();
        ArrayList<MapItem> items = new ArrayList<>();
        // Copies both lists while holding the store's monitor, so the markers and figures are read
        // in one locked step.
        synchronized (store) {
            items.addAll(store.getMarkers());
            items.addAll(store.getFigures());
        }
        final SortPreferences prefs = SortPreferences.INSTANCE;
        Comparator<MapItem> comparator = new Comparator<MapItem>() {
            @Override
            public int compare(MapItem a, MapItem b) {
                // SortPreferences is read when the sort runs, so a changed sort order shows only
                // after refresh() runs again.
                switch (prefs.sortBy) {
                    case NAME:
                        return text(a.getTitle()).compareToIgnoreCase(text(b.getTitle()));
                    case ADDRESS:
                        return text(address(a)).compareToIgnoreCase(text(address(b)));
                    case DATE_CREATED:
                    case DATE_UPDATED:
                        // Figures and missing dates count as 0, so they sort first in ascending
                        // order.
                        return Long.compare(time(date(a, prefs.sortBy)), time(date(b, prefs.sortBy)));
                    case GROUP:
                        // Figures get group -1 and come before every marker group.
                        return Integer.compare(group(a), group(b));
                    case ROUTE_POSITION:
                        return Integer.compare(routePosition(a), routePosition(b));
                    default:
                        return 0;
                }
            }
        };
        // Collections.sort is stable, so items with equal keys keep store order, markers before
        // figures; the reverse afterwards flips those ties as well.
        Collections.sort(items, comparator);
        if (prefs.sortReversed) {
            Collections.reverse(items);
        }
        allItems = items;
        selectedPosition = -1;
        // Stops clear() and addAll() from each notifying; notifyDataSetChanged() sends one update
        // and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The row of the marker or figure with this id, or -1.
     */
    public int findPosition(int id) {
        // Searches only the rows currently shown, so an item hidden by the filter gives -1.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    public int getAddressId(int position) {
        return getItem(position).id;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        MapItem item = getItem(position);
        String address = address(item);
        String line = text(item.getTitle());
        // For title "Home" and address "1 Main St" this gives "Home\n1 Main St"; with no title it
        // gives the address alone.
        if (!text(address).isEmpty()) {
            line = line.isEmpty() ? address : line + "\n" + address;
        }
        ((TextView) view).setText(line);
        view.setBackgroundColor(position == selectedPosition ? getContext().getResources().getColor(R.color.amzColorGrey) : Color.TRANSPARENT);
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    // Both sides are lowercased with the default locale; an empty or null
                    // constraint keeps every item.
                    String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                    List<MapItem> found = new ArrayList<>();
                    for (MapItem item : allItems) {
                        if (query.isEmpty() || field(item).toLowerCase(Locale.getDefault()).contains(query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Clears the selection because row indexes change with the new result.
                    selectedPosition = -1;
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<MapItem>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * The text that the header filter is matched against.
     */
    public final String field(MapItem item) {
        // Reads filterBy each time an item is matched; NAME and any other field not listed fall to
        // the title.
        switch (SortPreferences.INSTANCE.filterBy) {
            case ADDRESS:
                return text(address(item));
            case DESC:
                return text(item.getDescription());
            case DATE_CREATED:
            case DATE_UPDATED:
                Date date = date(item, SortPreferences.INSTANCE.filterBy);
                return date == null ? "" : FormatUtils.formatDateTime(date);
            default:
                return text(item.getTitle());
        }
    }

    public static String text(String value) {
        return value == null ? "" : value;
    }

    public static String address(MapItem item) {
        return item instanceof MarkerRecord ? ((MarkerRecord) item).address : null;
    }

    public static Date date(MapItem item, SortPreferences.SortField field) {
        if (!(item instanceof MarkerRecord)) {
            return null;
        }
        MarkerRecord marker = (MarkerRecord) item;
        return field == SortPreferences.SortField.DATE_CREATED ? marker.createdAt : marker.updatedAt;
    }

    public static long time(Date date) {
        return date == null ? 0L : date.getTime();
    }

    public static int group(MapItem item) {
        return item instanceof MarkerRecord ? ((MarkerRecord) item).groupId : -1;
    }

    /**
     * Route stops by their place in the route, everything else after them.
     */
    public final int routePosition(MapItem item) {
        // With waypointIds [7, 3], id 3 gives 1 and id 9 gives Integer.MAX_VALUE, so it sorts
        // after all stops, or first when the sort is reversed.
        int index = rows == null ? -1 : rows.waypointIds.indexOf(item.id);
        return index == -1 ? Integer.MAX_VALUE : index;
    }
}
