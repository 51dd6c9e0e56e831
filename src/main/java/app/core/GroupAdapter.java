/*
 * List adapter whose rows come from MarkerGroupRegistry.INSTANCE instead of the ArrayAdapter's own
 * items. Each row shows a group's name in a checkbox, its status number and its icon. Ticking the
 * checkbox flips the group's type and stores the group back in the registry. The delete icon hands
 * the row position to the GroupBinder set as listener, so that listener must be assigned before
 * rows are clicked.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

public class GroupAdapter extends ArrayAdapter<RouteStopData> {

    public int layoutResId;
    public Context context;

    /**
     * Must hold a GroupBinder before a delete icon is clicked; the click handler casts it to that
     * type.
     */
    public GroupActionListener listener;

    public GroupAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResId = layoutResourceId;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The registry's group count sets the number of rows, so every position passed to getView
        // is below groups.size().
        return MarkerGroupRegistry.INSTANCE.groups.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DataHolder holder = null;

        // A row is inflated and its child views are looked up only when no recycled view is
        // offered; the holder kept in the tag spares later lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(layoutResId, parent, false);

            holder = new DataHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.text_groupName);
            holder.text2View = (TextView) view.findViewById(R.id.text_groupCount);
            holder.imageView = (ImageView) view.findViewById(R.id.icon_groupManRow);
            view.setTag(holder);
        }

        // Recycled views already carry the holder that was attached when they were first inflated.
        holder = (DataHolder) view.getTag();

        ItemState groupItem = MarkerGroupRegistry.INSTANCE.getGroupAt(position);

        holder.checkBox.setText(groupItem.name);
        holder.checkBox.setChecked(groupItem.isDefault());
        holder.text2View.setText(Integer.toString(groupItem.status));
        // The icon is chosen by the group's own position field, not by the row index.
        holder.imageView.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(groupItem.position));

        // The handler captures the row position and fetches the group again at click time. If
        // isDefault() reports true, type becomes 1, otherwise 0, and the group is written back
        // under its own position key.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkerGroupRegistry registry = MarkerGroupRegistry.INSTANCE;
                ItemState mGroupItem = registry.getGroupAt(position);

                if (mGroupItem.isDefault()) {
                    mGroupItem.type = 1;
                } else {
                    mGroupItem.type = 0;
                }

                registry.groups.put(mGroupItem.position, mGroupItem);
            }
        });

        // The delete icon is looked up on every bind because it is not cached in the holder.
        final ImageView removeButton = (ImageView) view.findViewById(R.id.bng_groupManRowDelete);
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GroupActionListener listener = GroupAdapter.this.listener;
                GroupBinder binder = (GroupBinder)listener;
                GroupAdapter adapter = binder.adapter;
                // Removal goes ahead only when the binder has an adapter; otherwise the click is
                // ignored.
                if (adapter != null) {
                    GroupView groupView = binder.view;
                    groupView.removeGroup(position, adapter);
                }
            }
        });

        return view;
    }

    public static class DataHolder {
        public CheckBox checkBox;
        public ImageView imageView;
        public TextView text2View;
    }

    public interface GroupActionListener {
    }
}
