/*
 * Dialog button handler that deletes one project row by id from the Project table. On success it
 * removes the list entry, flags the adapter when the deleted project is the selected one, and
 * refreshes the list. A toast names the project on both success and failure.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.garraren.maps.batchgeocode.R;

import core.MapListAdapter;

public class ProjectDeleteListener implements DialogInterface.OnClickListener {
    public final MapListAdapter adapter;
    public final int position;
    public final ScheduleEntry project;

    public ProjectDeleteListener(MapListAdapter adapter, int position, ScheduleEntry project) {
        this.adapter = adapter;
        this.position = position;
        this.project = project;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapListAdapter adapter = this.adapter;
        int position = this.position;
        ScheduleEntry project = this.project;
        long id = project.vNumber;
        String name = project.label;
        // delete returns the number of rows removed. Zero means no row had this id, and the list
        // is left untouched.
        if (MarkerDatabaseHelper.getInstance(adapter.context).getWritableDatabase().delete("Project", "_id = ?",
                new String[]{String.valueOf((long) (int) id)}) > 0) {
            Context context = adapter.context;
            Toast.makeText(context, String.format(context.getString(R.string.map__pr_deleted), name),
                    Toast.LENGTH_SHORT).show();
            // The entry is removed by the position captured when the listener was built, so the
            // list must not have shifted since then.
            adapter.projects.remove(position);
            // currentDeleted is set only when the deleted id matches the selected project's value.
            if (adapter.selectedProject.value == id) {
                adapter.currentDeleted = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            Context context = adapter.context;
            Toast.makeText(context, String.format(context.getString(R.string.cant_delete_map), name),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
