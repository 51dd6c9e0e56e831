/*
 * Binds a list of EventItem records to rows of a layout chosen by the caller, with the newest item
 * at the top. getView inflates a row only when no recycled view is offered, caches the row's three
 * TextViews in a ViewHolder tag, and then fills in the message, the formatted timestamp and the
 * optional when time. The items field holds the same list passed to the superclass, so positions
 * map straight onto it.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<EventItem> {
    public int resourceId;
    public Context context;
    public ArrayList<EventItem> items = null;

    public EventListAdapter(Context context, int resourceId, ArrayList<EventItem> items){
        super(context, resourceId, items);
        this.resourceId = resourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated with attachToRoot false because the list attaches them itself; a
        // recycled row skips inflation and reuses its cached holder.
        if(convertView==null){
            convertView = LayoutInflater.from(this.context).inflate(resourceId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.eventText = convertView.findViewById(R.id.txtEventText);
            holder.timestampText = convertView.findViewById(R.id.txtinfoRightSmallTimestamp);
            holder.whenText = convertView.findViewById(R.id.txtinfoRightSmallWhen);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // newest items first
        EventItem item = items.get(items.size()-position-1);

        holder.eventText.setText(item.message);
        holder.timestampText.setText(FormatUtils.formatTimestamp(item.timestamp));
        // Rows are reused, so the when field is cleared explicitly when it is absent; otherwise it
        // would keep text from an earlier item.
        if (item.whenTime==null) {
            holder.whenText.setText("");
        } else {
            holder.whenText.setText(FormatUtils.formatDateTime(item.whenTime));
        }
        return convertView;
    }

    /**
     * Holds a row's views so that binding a recycled row avoids repeated findViewById lookups.
     */
    public static class ViewHolder{
        public TextView eventText;
        public TextView timestampText;
        public TextView whenText;
    }

}
