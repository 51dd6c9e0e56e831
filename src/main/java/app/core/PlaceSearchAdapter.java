/*
 * Adapter for a searchable list of marker ids. Each row looks up its marker in MapMarkerStore and
 * shows the title, description, group icon and distance from an optional address. allIds holds the
 * full set, and visibleIds holds the current filtered subset that getCount and getView index into.
 * PlaceFilter rebuilds that subset, and publishResults swaps it in and refreshes the list.
 */
package app.core;

import android.content.Context;
import android.location.Address;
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

public class PlaceSearchAdapter extends ArrayAdapter<String> {

    /**
     * The full id list, never changed here; every filter pass starts from it.
     */
    public final ArrayList<Integer> allIds;

    /**
     * Starts as a copy of allIds and is replaced on each publishResults.
     */
    public ArrayList<Integer> visibleIds;

    public Context context;

    /**
     * Created lazily on the first getFilter call and reused after that.
     */
    public Filter filter = null;

    public final Address address;

    public static class ViewHolder {

        public ImageView icon;

        public TextView title;

        public TextView description;

        public TextView distance;
    }

    public class PlaceFilter extends Filter {
        public PlaceFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList arrayList = new ArrayList();
            // A null or empty query restores every id; the results then point at allIds itself, so
            // visibleIds comes to share that list.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.count = PlaceSearchAdapter.this.allIds.size();
                filterResults.values = PlaceSearchAdapter.this.allIds;
            } else {
                // Lowercased with the default locale and matched as a prefix only, so "ca" matches
                // "Cafe" but not "Old Cafe".
                String query = charSequence.toString().toLowerCase();
                for (int i = 0; i < PlaceSearchAdapter.this.allIds.size(); i++) {
                    MarkerRecord stop = MapMarkerStore.getInstance().getMarkerById(PlaceSearchAdapter.this.allIds.get(i));
                    // A marker is kept if either its title or its description starts with the
                    // query; a null field is skipped.
                    if (stop.getTitle() != null && stop.getTitle().toLowerCase().startsWith(query)
                            || stop.getDescription() != null && stop.getDescription().toLowerCase().startsWith(query)) {
                        arrayList.add(PlaceSearchAdapter.this.allIds.get(i));
                    }
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter delivers results on the UI thread, so swapping the list and notifying here is
            // done where views live.
            PlaceSearchAdapter.this.visibleIds = (ArrayList) filterResults.values;
            PlaceSearchAdapter.this.notifyDataSetChanged();
        }
    }

    public PlaceSearchAdapter(Context context, ArrayList<Integer> arrayList, Address address) {
        // The base adapter is given no items; counts and rows come only from visibleIds.
        super(context, R.layout.search_list_row);
        this.context = context;
        this.allIds = arrayList;
        this.address = address;
        this.visibleIds = new ArrayList<>(arrayList);
    }

    @Override
    public int getCount() {
        return this.visibleIds.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        if (this.filter == null) {
            this.filter = new PlaceFilter();
        }
        return this.filter;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A view is inflated only when none is recycled, and its child views are cached in a
        // ViewHolder stored as the tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.search_list_row, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.slr_title);
            holder.description = (TextView) view.findViewById(R.id.slr_desc);
            holder.distance = (TextView) view.findViewById(R.id.slr_distance);
            holder.icon = (ImageView) view.findViewById(R.id.slr_imgIcon);
            view.setTag(holder);
        }
        ViewHolder tag = (ViewHolder) view.getTag();
        int intValue = this.visibleIds.get(i).intValue();
        MapMarkerStore repository = MapMarkerStore.getInstance();
        MarkerRecord stop = repository.getMarkerById(intValue);
        tag.title.setText(stop.getTitle());
        tag.description.setText(stop.getDescription());
        // The distance is cleared first, so a recycled row never keeps an old value when there is
        // no address or the calculation throws.
        tag.distance.setText("");
        try {
            if (this.address != null) {
                // The distance from the address to the marker is cut to an int before formatting;
                // any exception leaves the field blank.
                tag.distance.setText(FormatUtils.formatDistance((int) DistanceUtils.computeDistance(new LatLng(this.address.getLatitude(), this.address.getLongitude()), stop.getPosition())));
            }
        } catch (Exception e) {
        }
        // The icon is chosen by the marker's groupId through MarkerGroupRegistry.
        tag.icon.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(stop.groupId));
        return view;
    }
}
