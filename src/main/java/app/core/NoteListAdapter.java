/*
 * Lists a marker's note items in a single-TextView row layout in reverse order: position p shows
 * items.get(size - p - 1), so the last item added appears on top. The row layout's root must be a
 * TextView, because the view is cast to one directly.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The marker editor's notes, newest first: with 5 items, position 0 shows item 4.
 */
public class NoteListAdapter extends ArrayAdapter<TaskItem>
{
	public int layoutResource;
	public ArrayList<TaskItem> items;

	public NoteListAdapter(Context context, int layoutResource, ArrayList<TaskItem> objects)
	{
		super(context, layoutResource, objects);
		this.layoutResource = layoutResource;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		// Reuses a recycled row when the list offers one.
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
		}
		((TextView) view).setText(items.get(items.size() - position - 1).message);
		return view;
	}
}
