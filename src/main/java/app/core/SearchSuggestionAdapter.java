/*
 * Suggests saved searches by prefix. The Filter matches against allItems, and publishResults
 * copies the matches into items and into the adapter's own list, which is what the dropdown shows.
 * getFilter builds a new Filter on every call.
 */
package app.core;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggests earlier address searches in the add-place box: allItems holds every saved search, items
 * those that start with the typed text (case-insensitive).
 */
public class SearchSuggestionAdapter extends ArrayAdapter<String>
{
	public ArrayList<String> items = new ArrayList<>();
	public ArrayList<String> allItems = new ArrayList<>();

	public SearchSuggestionAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				ArrayList<String> found = new ArrayList<>();
				// A null constraint becomes the empty prefix, which every item starts with, so an
				// empty box lists all saved searches. For example, "ma" matches both "Main St" and
				// "MARKET"; duplicates in allItems stay duplicated.
				String prefix = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
				for (String item : allItems)
				{
					if (item.toLowerCase(Locale.getDefault()).startsWith(prefix))
					{
						found.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// items is replaced by the matches rather than filled in place, so allItems keeps
				// every saved search for the next filtering.
				items = (ArrayList<String>) results.values;
				clear();
				addAll(items);
				notifyDataSetChanged();
			}
		};
	}
}
