/*
 * Collapses every other expanded group of the fragment's listView whenever a group expands, so
 * opening one group closes any previously open group.
 */
package app.core;

import android.widget.ExpandableListView;

public class ExclusiveExpandListener implements ExpandableListView.OnGroupExpandListener{

    public final RouteViewFragment fragment;

    public ExclusiveExpandListener(RouteViewFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // only the newly expanded group stays open
        for(int position = 0; position < this.fragment.listView.getCount(); ++position) {
            if (this.fragment.listView.isGroupExpanded(position) && position != groupPosition) {
                this.fragment.listView.collapseGroup(position);
            }
        }

    }
}
