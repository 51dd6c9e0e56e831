/*
 * Feeds an expandable list of stops that can be picked for import, grouped under their projects.
 * The constructor reads every Marker row outside the given project and groups the stops by parent
 * project id into allGroups. It then drops ids with no known project and copies the map into
 * filteredGroups, which every list callback reads. A list position becomes a project id through
 * filteredGroups' insertion order, and findGroup resolves that id to its ScheduleEntry.
 * StopsFilter rebuilds filteredGroups from allGroups by prefix search, and checkbox clicks write
 * onto the shared MarkerRecord and ScheduleEntry objects, so picks persist across filtering.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class StopsImportAdapter extends BaseExpandableListAdapter implements Filterable {
    public final Context context;
    /**
     * Every project from MapUtils.loadAllProjects; used to prune allGroups and, through findGroup,
     * to turn a group key into its ScheduleEntry.
     */
    public final ArrayList<ScheduleEntry> groups;
    /**
     * All loaded stops keyed by parent project id, in the order each project first appears in the
     * cursor; every filter pass starts from this map.
     */
    public LinkedHashMap<Integer, ArrayList<MarkerRecord>> allGroups;
    /**
     * The map the list actually shows; publishResults replaces it wholesale, and it shares its
     * MarkerRecord objects with allGroups.
     */
    public LinkedHashMap<Integer, ArrayList<MarkerRecord>> filteredGroups;
    public StopsFilter filter;

    /**
     * Takes the index-th key in filteredGroups' insertion order, e.g. keys 7, 3, 9 give 3 for
     * index 1; the key set is copied on every call, and an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Integer getGroupKey(int index) {
        Object[] keys = filteredGroups.keySet().toArray();
        return (Integer) keys[index];
    }

    /**
     * pWhereId names the project whose stops are left out; stops of all other projects are
     * offered.
     */
    public StopsImportAdapter(Context context, int pWhereId) {
        this.allGroups = new LinkedHashMap<>();

        this.context = context;
        this.groups = MapUtils.loadAllProjects(context);
        SQLiteDatabase db = MarkerDatabaseHelper.getInstance(context).getReadableDatabase();
        // The selection p_id != ? keeps rows of every other project, and the numeric column
        // indexes read below follow this projection order.
        Cursor cursor = db.query("Marker", new String[]{"p_id", "poi_id", "info_title", "info_desc", "lat", "lon", "gid", "address", "priority", "updated_at", "route_done_at", "route_number", "route_isDone"}, "p_id != ?", new String[]{String.valueOf((long) pWhereId)}, null, null, null);
        try {
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            MarkerRecord point = new MarkerRecord();
            point.parentId = cursor.getInt(0);
            point.id = cursor.getInt(1);
            point.title = cursor.getString(2);
            point.description = cursor.getString(3);
            // lat and lon are read as strings and parsed, so a null or non-numeric value throws
            // out of the constructor; the finally block still closes the cursor.
            point.latitude = Double.parseDouble(cursor.getString(4));
            point.longitude = Double.parseDouble(cursor.getString(5));
            point.groupId = cursor.getInt(6);
            // A negative gid is stored as 0 before the icon lookup in getChildView sees it.
            if (point.groupId < 0) {
                point.groupId = 0;
            }
            point.address = cursor.getString(7);
            cursor.getInt(8);
            point.updatedAt = MapUtils.parseIsoDate(cursor.getString(9));
            point.timing.doneAt = MapUtils.parseIsoDate(cursor.getString(10));
            point.timing.isDone = cursor.getInt(12) == 1;

            // The project's list is created on its first stop and filled at once, so every list
            // put into allGroups holds at least one stop.
            if (!this.allGroups.containsKey((int) point.parentId)) {
                this.allGroups.put((int) point.parentId, new ArrayList<>());
            }
            this.allGroups.get((int) point.parentId).add(point);
            cursor.moveToNext();

        }
        } finally {
            cursor.close();
        }

        // Drop stops whose project no longer exists, and projects without stops
        boolean found;
        Iterator<Integer> keyIterator = this.allGroups.keySet().iterator();
        while (keyIterator.hasNext()) {
            Integer projectKey = keyIterator.next();

            ArrayList<MarkerRecord> stops = this.allGroups.get(projectKey);
            found = false;
            // Compares the key with every project's vNumber, so pruning costs one comparison per
            // project for each key.
            for (int j = 0; j < this.groups.size(); j++) {

                if (projectKey.equals(Integer.valueOf(this.groups.get(j).vNumber))) {
                    found = true;
                }
            }

            if (!found) {
                // Removing through the iterator is what allows deleting while walking the key set;
                // calling allGroups.remove here would make the next iterator step throw
                // ConcurrentModificationException.
                keyIterator.remove();
            } else if (stops.size() == 0) {
                keyIterator.remove();
            }
        }

        // Shallow clone: both maps share the same lists and MarkerRecord objects.
        this.filteredGroups = (LinkedHashMap) this.allGroups.clone();

    }

    /**
     * Rows are resolved through getGroupKey and filteredGroups instead, so getChild and getGroup
     * return null and every id is 0.
     */
    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(final int groupPosition, final int childPosition) {

        return 0;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        final MarkerRecord child;
        ChildViewHolder holder;
        // Pruning left only keys that match a project, and filter results reuse those keys, so
        // findGroup finds an entry here for any shown position.
        final ScheduleEntry group = findGroup(getGroupKey(groupPosition));
        // Sub-views are looked up and cached in a ChildViewHolder only for a freshly inflated row;
        // a recycled view reuses its tag.
        if (view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            view = layoutInflater.inflate(R.layout.stopsimportlist_child_item, null);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.rsia_tvChild_title);
            holder.addressView = (TextView) view.findViewById(R.id.rsia_tvChild_address);
            final ImageView imageView = (ImageView) view.findViewById(R.id.rsia_tvChild_pin);
            holder.doneView = (TextView) view.findViewById(R.id.rsia_tvChild_done);
            holder.updatedView = (TextView) view.findViewById(R.id.rsia_tvChild_updated);
            holder.checkBox = (CheckBox) view.findViewById(R.id.rsia_tvChild_check);
            view.setTag(holder);
        }
        // group.vNumber equals the key findGroup matched, so this reads the same list getGroupKey
        // picked for the position.
        child = this.filteredGroups.get(group.vNumber).get(childPosition);
        holder = (ChildViewHolder) view.getTag();
        holder.titleView.setText(child.title);
        holder.addressView.setText(child.address);
        // Finished stops show their done time; unfinished ones show a dash.
        if (child.timing.isDone) {
            holder.doneView.setText(FormatUtils.formatDateTime(child.timing.doneAt));
        } else {
            holder.doneView.setText("-");
        }
        holder.updatedView.setText(FormatUtils.formatDateTime(child.updatedAt));
        final ImageView imgIcon = (ImageView) view.findViewById(R.id.rsia_tvChild_pin);
        // Uses the registry's default group position unless the stop's groupId, possibly a clamped
        // 0, is a registered group key.
        int groupKey = MarkerGroupRegistry.INSTANCE.getDefaultGroup().position;
        if ((MarkerGroupRegistry.INSTANCE.groups.containsKey(Integer.valueOf(child.groupId)))) {
            groupKey = child.groupId;
        }
        imgIcon.setImageResource(MarkerGroupRegistry.INSTANCE.getIconFor(groupKey));
        holder.checkBox.setChecked(child.checked);

        // A new listener is set on every bind because the view may be recycled; it captures this
        // row's group and childPosition, so a click never writes to the row the view showed
        // before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            // android.view.View.OnClickListener
            public void onClick(final View clickedView) {
                final CheckBox checkBox = (CheckBox) clickedView;
                // The MarkerRecord is the same object held in allGroups, so the choice survives
                // clearing the filter.
                filteredGroups.get(group.vNumber).get(childPosition).checked = checkBox.isChecked();

            }
        });
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(final int groupPosition) {

        final int groupKey = this.getGroupKey(groupPosition);
        return this.filteredGroups.get(groupKey).size();
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {

        // Created once and reused, so every getFilter caller shares one StopsFilter.
        if (this.filter == null) {

            this.filter = new StopsFilter();
            return this.filter;
        }
        return this.filter;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {

        // Counts only the projects that have stops in the current filter result.
        return this.filteredGroups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {

        return 0;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, final ViewGroup parent) {

        ScheduleEntry group;
        GroupViewHolder holder;
        group = this.findGroup(this.getGroupKey(groupPosition));

        if (view == null) {

            final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            view = layoutInflater.inflate(R.layout.stopsimportlist_group_item, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.rsia_tvGroup_title);
            holder.updatedView = (TextView) view.findViewById(R.id.rsia_tvGroup_updated);
            holder.checkBox = (CheckBox) view.findViewById(R.id.rsia_tvGroup_check);
            view.setTag(holder);

        }

        holder = (GroupViewHolder) view.getTag();
        holder.titleView.setText(group.label);

        if (group.endDate != null) {
            holder.updatedView.setText(group.endDate.toString());
        } else {
            holder.updatedView.setText("");
        }

        // The group box mirrors the project's isSynced flag, kept on the same ScheduleEntry object
        // whatever the filter.
        holder.checkBox.setChecked(group.isSynced);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            // android.view.View.OnClickListener
            public void onClick(View clickedView) {
                group.isSynced = ((CheckBox) clickedView).isChecked();
                boolean checkId = ((CheckBox) clickedView).isChecked();

                // Only stops visible under the current filter get the new value; the project's
                // hidden stops keep their own checked flag.
                for (int i = 0; i < StopsImportAdapter.this.filteredGroups.get(group.vNumber).size(); ++i) {
                    StopsImportAdapter.this.filteredGroups.get(group.vNumber).get(i).checked = checkId;
                }
                // Redraws the child rows so their checkboxes show the flags just set.
                StopsImportAdapter.this.notifyDataSetChanged();
            }
        });
        return view;

    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        // False matches the constant ids of 0 from getGroupId and getChildId.
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches a child row's sub-views in the row's tag so rebinding skips the findViewById lookups.
     */
    public static class ChildViewHolder {
        public TextView addressView;
        public CheckBox checkBox;
        public TextView doneView;
        public TextView titleView;
        public TextView updatedView;
    }

    public static class GroupViewHolder {
        public CheckBox checkBox;
        public TextView titleView;
        public TextView updatedView;
    }


    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults swaps the map the list reads.
     */
    public class StopsFilter extends Filter {
        private StopsFilter() {

        }

        @Override
        public FilterResults performFiltering(CharSequence filterString) {
            // Lowercasing both sides makes matching case-insensitive, and only prefixes count:
            // "Ma" becomes "ma", which matches a title "Main St" but not "Old Main".
            String filterStringLow = filterString == null ? null : filterString.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if ((filterStringLow == null) || (filterStringLow.isEmpty())) {
                // No query restores every project through a new shallow copy of allGroups.
                result.values = StopsImportAdapter.this.allGroups.clone();
            } else {
                LinkedHashMap filteredData = new LinkedHashMap();
                Iterator iter = StopsImportAdapter.this.allGroups.keySet().iterator();

                while (iter.hasNext()) {
                    ArrayList<MarkerRecord> group = StopsImportAdapter.this.allGroups.get(iter.next());
                    for (int j = 0; j < group.size(); ++j) {

                        MarkerRecord stop = group.get(j);

                        // A stop with a missing title or address counts as no match
                        boolean matches = false;
                        try {
                            // Because || short-circuits, a matching title counts even when address
                            // is null, while a null title throws before the address is tried and
                            // the catch turns that into no match.
                            matches = stop.title.toLowerCase().startsWith(filterStringLow)
                                    || stop.address.toLowerCase().startsWith(filterStringLow);
                        } catch (Exception e) {
                            matches = false;
                        }

                        if (matches) {
                            // Projects come out in allGroups order with their stops in original
                            // order, and a project with no matching stop gets no key, so it drops
                            // out of the list.
                            if (!filteredData.containsKey((int) stop.parentId)) {
                                filteredData.put((int) stop.parentId, new ArrayList());
                            }

                            final ArrayList item = (ArrayList) filteredData.get((int) stop.parentId);
                            item.add(stop);

                        }
                    }
                }
                result.values = filteredData;
            }
            return result;
        }

        @Override
        // android.widget.Filter
        public void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {


            // The old map is replaced, not edited; notifyDataSetChanged then makes the list
            // re-read group counts, keys and children from the new one.
            StopsImportAdapter.this.filteredGroups = (LinkedHashMap) filterResults.values;
            StopsImportAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Scans the projects for one whose vNumber equals key and returns null when none does.
     */
    public final ScheduleEntry findGroup(int key) {
        for (int i = 0; i < this.groups.size(); ++i) {
            if (this.groups.get(i).vNumber == key) {

                return this.groups.get(i);
            }
        }
        return null;
    }
}
