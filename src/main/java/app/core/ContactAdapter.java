/*
 * Binds RouteStopData items to list rows with the view-holder pattern: a row is inflated and its
 * three text views looked up only when no recycled view is supplied, and the holder is then kept
 * in the row's tag for reuse. Rows show the list in reverse order, so the last item appears first.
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

public class ContactAdapter extends ArrayAdapter<RouteStopData> {
    public int layoutResourceId;
    public Context context;
    public ArrayList<RouteStopData> items = null;

    public ContactAdapter(Context context, int layoutResourceId, ArrayList<RouteStopData> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.txtTextContactName);
            holder.phoneText = (TextView) row.findViewById(R.id.txtTextContactPhone1);
            holder.emailText = (TextView) row.findViewById(R.id.txtTextContactEmail);

            row.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated, so no
            // lookups are repeated.
            holder = (ViewHolder) row.getTag();
        }

        // Reverses the index: with 5 items, position 0 shows item 4 and position 4 shows item 0.
        RouteStopData contact = items.get(items.size() - position - 1);
        holder.nameText.setText(contact.routeName);
        holder.phoneText.setText(contact.routeId);
        holder.emailText.setText(contact.routeNotes);

        return row;
    }

    public static class ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public TextView emailText;
    }
}
