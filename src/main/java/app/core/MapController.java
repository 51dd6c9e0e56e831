/*
 * Adapter behind the search list: the Filter from getFilter builds a result list off the UI
 * thread, and publishResults swaps it into items, which getCount, getItem and getView read. The
 * constructor sets the static bias point, which every instance shares and which each row's
 * distance is measured from. The address search runs first; the places search runs only when the
 * first one found nothing and placesHosts is present.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

/**
 * Results of the type-ahead search. Filtering a text runs the app's address search (version 1
 * points) and, when that finds nothing, the places search (version 2) on the filter's worker
 * thread; rows show label, title and the distance from the bias point.
 */
public class MapController extends BaseAdapter implements Filterable {
    public static String currentCountry;
    public static String currentLanguage;
    public static String apiKey;
    /** The point results are measured from and sorted by (the search bias). */
    public static LatLng map;

    public final Context context;
    public final PlacesClient placesClient;
    public final PlacesHosts placesHosts;
    public ArrayList<GeoPoint> items = new ArrayList<>();

    public MapController(Context context, PlacesClient placesClient, PlacesHosts placesHosts, LatLng bias) {
        this.context = context;
        this.placesClient = placesClient;
        this.placesHosts = placesHosts;
        // Overwrites the shared static bias each time an adapter is created, so the last one
        // created wins.
        map = bias;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GeoPoint getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise inflates a new one without
        // attaching it to parent.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent, false);
        }
        // The row texts come from the point's label and title; with no bias point the distance
        // cell is left blank.
        GeoPoint point = items.get(position);
        ((TextView) row.findViewById(R.id.slr_title)).setText(point.label);
        ((TextView) row.findViewById(R.id.slr_desc)).setText(point.title);
        ((TextView) row.findViewById(R.id.slr_distance)).setText(map == null ? "" : FormatUtils.formatDistanceTo(point, map));
        ((ImageView) row.findViewById(R.id.slr_imgIcon)).setImageResource(R.drawable.ic_action_location_on);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<GeoPoint> found = new ArrayList<>();
                // A null or empty text yields an empty list, which clears the rows when published.
                if (constraint != null && constraint.length() > 0) {
                    String query = constraint.toString();
                    // Calls the tasks' doInBackground directly, so both searches run one after the
                    // other on this worker thread instead of being started as tasks.
                    found.addAll(new GeocodeTask().doInBackground(new String[]{query}));
                    if (found.isEmpty() && placesHosts != null) {
                        found.addAll(new GeocodeSearchTask(placesHosts).doInBackground(new String[]{query}));
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; the list is replaced, not merged, so earlier results
                // disappear before notifyDataSetChanged redraws.
                items.clear();
                if (results.values != null) {
                    items.addAll((ArrayList<GeoPoint>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
