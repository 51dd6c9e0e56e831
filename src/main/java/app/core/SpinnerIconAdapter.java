/*
 * Shows each drawable id as a padded ImageView, both in the closed spinner and, through
 * getDropDownView, in its dropdown list.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Spinner of group icons: each item is a drawable resource id, shown as its image.
 */
public class SpinnerIconAdapter extends ArrayAdapter<Integer>
{
	public SpinnerIconAdapter(Context context, Integer[] icons)
	{
		super(context, 0, icons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when it is an ImageView; anything else is replaced by a
		// new one.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		// This is 8 dp converted to pixels; at density 2.0 it gives 16 px on each side.
		int padding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setImageResource(getItem(position));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getView(position, convertView, parent);
	}
}
