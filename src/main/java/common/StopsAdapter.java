/*
 * The base adapter is built without a list, so getCount, getItem and getView all read visible
 * instead. The filter runs in two steps: performFiltering scans source on a worker thread, then
 * publishResults refills visible on the UI thread and redraws. Each row shows the stop's name and
 * address, a distance when a location was given, and an icon chosen by searchType.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

import app.core.FormatUtils;

/**
 * Rows of the stop search screens. source holds every stop, visible the ones matching the typed
 * filter. searchType (1 saved places, 2 all stops, 3 stops of mapId) picks the row icon; with a
 * location each row shows its distance from it.
 */
public class StopsAdapter extends ArrayAdapter<SearchResult> {
    public final Context context;
    public ArrayList<SearchResult> source;
    public final ArrayList<SearchResult> visible;
    public final LatLng location;
    public final int searchType;
    public final long mapId;
    public Filter filter;

    public StopsAdapter(Context context, ArrayList<SearchResult> source, LatLng location, int searchType, long mapId) {
        super(context, R.layout.search_list_row);
        this.context = context;
        this.source = source;
        // visible starts as a copy of every stop, so the list is full before anything is typed.
        // Because it is a copy, clearing it on publish never empties source.
        this.visible = new ArrayList<>(source);
        this.location = location;
        this.searchType = searchType;
        this.mapId = mapId;
    }

    @Override
    public int getCount() {
        // These overrides are needed because the superclass's own list is empty.
        return visible.size();
    }

    @Override
    public SearchResult getItem(int position) {
        return visible.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent, false);
        }
        SearchResult stop = visible.get(position);
        ((TextView) view.findViewById(R.id.slr_title)).setText(stop.name);
        ((TextView) view.findViewById(R.id.slr_desc)).setText(stop.address);
        TextView distance = (TextView) view.findViewById(R.id.slr_distance);
        // The text is cleared first so that a recycled row does not keep the previous stop's
        // distance when there is no location.
        distance.setText("");
        if (location != null) {
            // The distance in metres from the given location to the stop's coordinates, formatted
            // for display.
            distance.setText(FormatUtils.formatDistance(FormatUtils.distanceMeters(location, new LatLng(stop.latitude, stop.longitude))));
        }
        ((ImageView) view.findViewById(R.id.slr_imgIcon)).setImageResource(searchType == 1 ? R.drawable.ic_action_stars_green : R.drawable.ic_action_location_on);
        return view;
    }

    /**
     * Keeps the stops whose name or address contains the text, ignoring case; an empty text keeps
     * all.
     */
    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused for every later query.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    ArrayList<SearchResult> matches = new ArrayList<>();
                    // A null text is treated as empty. The query is lowercased once; for example
                    // "main" matches "12 Main St" by its address.
                    String query = text == null ? "" : text.toString().toLowerCase();
                    for (SearchResult stop : source) {
                        // A stop with a null name or address simply fails that test instead of
                        // throwing.
                        if (query.length() == 0
                                || stop.name != null && stop.name.toLowerCase().contains(query)
                                || stop.address != null && stop.address.toLowerCase().contains(query)) {
                            matches.add(stop);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence text, FilterResults results) {
                    visible.clear();
                    // visible is final, so it is refilled in place, and then the list view is told
                    // to redraw from it.
                    visible.addAll((ArrayList<SearchResult>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
