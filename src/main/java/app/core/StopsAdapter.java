package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

/**
 * Rows of a route's stops in route order: number and title, address, and the group's pin. It reads
 * the ids list it was given, so changes to it show after notifyDataSetChanged.
 */
public class StopsAdapter extends ArrayAdapter<Integer> {
    public final Context context;
    public final ArrayList<Integer> stopIds;

    public StopsAdapter(Context context, ArrayList<Integer> stopIds) {
        super(context, R.layout.search_list_row, stopIds);
        this.context = context;
        this.stopIds = stopIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.slr_title);
        TextView address = (TextView) view.findViewById(R.id.slr_desc);
        ((TextView) view.findViewById(R.id.slr_distance)).setText("");
        MarkerRecord stop = MapMarkerStore.getInstance().getMarkerById(stopIds.get(position));
        if (stop == null) {
            // an id the store no longer holds
            title.setText(String.valueOf(position + 1));
            address.setText("");
            ((ImageView) view.findViewById(R.id.slr_imgIcon)).setImageDrawable(null);
            return view;
        }
        title.setText((position + 1) + ". " + stop.getTitle());
        address.setText(stop.getAddress());
        ((ImageView) view.findViewById(R.id.slr_imgIcon)).setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(stop.groupId));
        return view;
    }
}
