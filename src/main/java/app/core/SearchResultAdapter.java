/*
 * List adapter that shows GeoPoint search results as rows with a label, title, optional distance
 * and a fixed clock icon. The count comes from the results list rather than from the
 * ArrayAdapter's own items, and rows are recycled through a ViewHolder stored in each row's tag.
 * Distance text is filled in only when a reference location was given.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

public class SearchResultAdapter extends  ArrayAdapter<String> {

    public Context context;
    public final ArrayList<GeoPoint> results;
     public final LatLng location;

    public SearchResultAdapter(Context context, ArrayList<GeoPoint> results, LatLng location) {

        // Only the row layout goes to the superclass; its own string items stay empty, and rows
        // are drawn from results.
        super(context, R.layout.search_list_row);
        this.context = context;
        this.results = results;
        this.location = location;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated without being attached, so the list view attaches it itself; a
        // recycled row reuses its holder, whose views were looked up once.
        if (row == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.search_list_row, parent,
                    false);

            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) row.findViewById(R.id.slr_title);
            mViewHolder.description = (TextView) row.findViewById(R.id.slr_desc);
            mViewHolder.distance = (TextView) row.findViewById(R.id.slr_distance);
            mViewHolder.icon = (ImageView) row.findViewById(R.id.slr_imgIcon);
            row.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) row.getTag();
        }

        mViewHolder.title.setText(results.get(position).label);
        mViewHolder.description.setText(results.get(position).title);
        // Cleared first so a recycled row does not keep the distance of its previous position when
        // location is null.
        mViewHolder.distance.setText("");

        if (location != null) {
            String dist = FormatUtils.formatDistanceTo(results.get(position), location);
            mViewHolder.distance.setText(dist);
        }
        mViewHolder.icon.setImageResource(R.drawable.ic_action_access_time);
        return row;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public TextView distance;
    }
}
