/*
 * Header and map rows are told apart by their class. getItemViewType keeps recycled views of the
 * two layouts separate, isEnabled makes headers untappable, and getView fills each kind. A map row
 * is bold when its vNumber equals the holder's value.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

import app.core.FormatUtils;
import app.core.ScheduleEntry;
import app.core.SerializableHolder;

/**
 * Rows of the dated map list: section headers and saved maps (name and last change, the open map
 * in bold). selected is set when the list was opened without a current map.
 */
public class MapListAdapter extends ArrayAdapter<ListItem> {
    public final Context context;
    public final ArrayList<ListItem> items;
    public final SerializableHolder current;
    public final boolean selected;

    public MapListAdapter(Context context, ArrayList<ListItem> items, SerializableHolder current, boolean selected) {
        super(context, R.layout.map_list_row2, items);
        this.context = context;
        this.items = items;
        this.current = current;
        this.selected = selected;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, so ListView only passes a recycled view of the same kind into
        // getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and maps type 1. Without this, a header's plain TextView could come
        // back for a map row, and its findViewById lookups would return null.
        return items.get(position) instanceof HeaderItem ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be tapped, so only map rows react to clicks.
        return !(items.get(position) instanceof HeaderItem);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ListItem item = items.get(position);
        if (item instanceof HeaderItem) {
            if (view == null) {
                // Bold is set only when the view is inflated; this holds because header views are
                // only recycled as headers.
                view = LayoutInflater.from(context).inflate(R.layout.simple_item_1, parent, false);
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            }
            ((TextView) view).setText(((HeaderItem) item).title);
            return view;
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.map_list_row2, parent, false);
        }
        ScheduleEntry map = (ScheduleEntry) item;
        TextView title = (TextView) view.findViewById(R.id.mlr_title);
        title.setText(map.label);
        // Both typefaces are set explicitly, because a recycled row may still be bold from the
        // open map.
        title.setTypeface(null, current != null && current.value == map.vNumber ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.mlr_date)).setText(map.endDate == null ? "" : FormatUtils.formatDateTime(map.endDate));
        // The delete button of the shared row layout is always hidden in this list.
        view.findViewById(R.id.mlr_delete).setVisibility(View.GONE);
        return view;
    }
}
