package core;

import android.app.AlertDialog;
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
import app.core.ProjectDeleteListener;
import app.core.ScheduleEntry;
import app.core.SerializableHolder;

/**
 * Rows of the saved maps: name and last change, the open map (selectedProject) in bold, and a
 * delete button that asks before ProjectDeleteListener removes the map. isCreateMode is set when
 * the list was opened without a current map; currentDeleted once the open map was deleted.
 */
public class MapListAdapter extends ArrayAdapter<ScheduleEntry> {
    public final Context context;
    public final int layoutId;
    public final ArrayList<ScheduleEntry> projects;
    public final SerializableHolder selectedProject;
    public final boolean isCreateMode;
    public boolean currentDeleted;

    public MapListAdapter(Context context, int layoutId, ArrayList<ScheduleEntry> projects,
                          SerializableHolder selectedProject, boolean isCreateMode) {
        super(context, layoutId, projects);
        this.context = context;
        this.layoutId = layoutId;
        this.projects = projects;
        // Without a current map no row matches: project ids start at 1.
        this.selectedProject = selectedProject != null ? selectedProject : new SerializableHolder();
        if (selectedProject == null) {
            this.selectedProject.value = -1;
        }
        this.isCreateMode = isCreateMode;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        final ScheduleEntry project = projects.get(position);
        TextView title = (TextView) view.findViewById(R.id.mlr_title);
        title.setText(project.label);
        boolean isOpen = selectedProject.value == project.vNumber;
        title.setTypeface(null, isOpen ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.mlr_date)).setText(project.endDate == null ? "" : FormatUtils.formatDateTime(project.endDate));
        view.findViewById(R.id.mlr_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.are_you_sure_you_want_to_delete)
                        .setPositiveButton(R.string.button_delete, new ProjectDeleteListener(MapListAdapter.this, position, project))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        return view;
    }
}
