/*
 * Lists RouteState rows through an AddressAdapter. The fragment adds a header text filter and a
 * dialog whose sort and filter choices are saved to shared preferences and reloaded into
 * SortPreferences. The host activity must implement OnAddressActionListener. Taps and long presses
 * select the row and report the adapter's address id for it. Each programmatic change to the
 * header text is guarded by ignoreFilterChange, so the text watcher does not re-filter while the
 * fragment itself is editing the box.
 */
package com.garraren.maps.batchgeocode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.core.RouteState;
import app.core.SortPreferences;
import app.core.SortPreferences.SortField;
import app.core.AddressAdapter;

public class AddressListFragment extends ListFragment implements AdapterView.OnItemLongClickListener
{
	/**
	 * Both callbacks are called with adapter.getAddressId of the row, not with the raw list
	 * position.
	 */
	public interface OnAddressActionListener
	{
		public void onItemClicked(int position);

		public void onItemLongClicked(int position);
	}

	/**
	 * Set in onAttach. It stays null if the activity does not implement the interface.
	 */
	public OnAddressActionListener listener;

	/**
	 * Must be assigned before onActivityCreated, because the adapter is built from it there.
	 */
	public RouteState rows = null;
	public AddressAdapter adapter;
	public EditText headerFilter;
	/**
	 * True only while clearHeaderFilter empties the box, so that change does not trigger a filter
	 * pass.
	 */
	public boolean ignoreFilterChange;

	public RadioGroup sortGroup;
	public RadioGroup filterGroup;
	public CheckBox sortTypeCheckBox;

	public AddressListFragment()
	{
	}

	public synchronized void resetList()
	{
		clearHeaderFilter();
		if (adapter != null)
		{
			adapter.refresh();
		}

		scrollToPosition(0);
	}

	public final void clearHeaderFilter()
	{
		try
		{
			// This local variable shadows the field and looks the view up again from the activity.
			EditText headerFilter = (EditText) getActivity().findViewById(R.id.headerFilter);
			ignoreFilterChange = true;
			headerFilter.setText("");
		}
		finally
		{
			// The finally block resets the flag even if the lookup or setText throws, so later
			// typing still filters.
			ignoreFilterChange = false;
		}
	}

    public synchronized void scrollToItem(int position) {
        // findPosition maps the given value to a list position. A result of -1 means the item was
        // not found, and then nothing scrolls.
        position = adapter.findPosition(position);

        if (position != -1) {
            scrollToPosition(position);
        }
    }

	public final void scrollToPosition(int position)
	{ /* scroll lisview to position "position" just if it's not visible */
		// The visible range is inclusive at both ends, so a row already on screen is left alone.
		final int first = getListView().getFirstVisiblePosition();
		final int last = getListView().getLastVisiblePosition();

		if (first <= position && position <= last)
		{
			return; // already visible
		}

		// The target moves up two rows so that context shows above it. For example, 10 selects 8,
		// 1 selects 0, and 0 stays 0.
		if (position == 0)
		{
			// keep it
		}
		else if (position == 1)
		{
			position = 0;
		}
		else if (position - 2 >= 0)
		{
			position = position - 2;
		}

		getListView().setSelection(position);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		adapter = new AddressAdapter(getActivity(), R.layout.addresslistview_item_row, rows);
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(this);

		headerFilter = (EditText) getActivity().findViewById(R.id.headerFilter);
		ignoreFilterChange = false; // header filter, update on change

		// Preferences are loaded before any filtering, so the adapter sees the stored sort and
		// filter settings.
		SortPreferences.INSTANCE.loadPreferences(getActivity());

		headerFilter.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (ignoreFilterChange)
				{
					return;
				}
				adapter.getFilter().filter(s.toString());
				scrollToPosition(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		ImageButton headerFilterBtn = (ImageButton) getActivity().findViewById(R.id.headerFilterBtn);
		headerFilterBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LayoutInflater li = LayoutInflater.from(getActivity());
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setView(li.inflate(R.layout.list_filter_adv, null));
				builder.setTitle(getResources().getString(R.string.filter_config));

				builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						int sortPosition = 0;

						// The index of the checked button within its group picks the field. If
						// nothing is checked, indexOfChild gives -1, which falls through to
						// NO_SET.
						int selectedSort = sortGroup.getCheckedRadioButtonId();
						View sort = sortGroup.findViewById(selectedSort);
						sortPosition = sortGroup.indexOfChild(sort);

						int selectedFilter = filterGroup.getCheckedRadioButtonId();
						View filterView = filterGroup.findViewById(selectedFilter);
						int filterPosition = filterGroup.indexOfChild(filterView);

						SortField sf = SortField.NO_SET;

						// This mapping must follow the order of the radio buttons in
						// list_filter_adv. For example, index 2 maps to DATE_CREATED.
						if (sortPosition == 0)
						{
							sf = SortField.NAME;
						}
						else if (sortPosition == 1)
						{
							sf = SortField.ADDRESS;
						}
						else if (sortPosition == 2)
						{
							sf = SortField.DATE_CREATED;
						}
						else if (sortPosition == 3)
						{
							sf = SortField.DATE_UPDATED;
						}
						else if (sortPosition == 4)
						{
							sf = SortField.GROUP;
						}
						else if (sortPosition == 5)
						{
							sf = SortField.ROUTE_POSITION;
						}
						else
						{
							sf = SortField.NO_SET; //default value
						}

						SortField ff = SortField.DATE_UPDATED;
						// The filter list has its own order: index 2 maps to DESC, and GROUP and
						// ROUTE_POSITION cannot be chosen here.
						if (filterPosition == 0)
						{
							ff = SortField.NAME;
						}
						else if (filterPosition == 1)
						{
							ff = SortField.ADDRESS;
						}
						else if (filterPosition == 2)
						{
							ff = SortField.DESC;
						}
						else if (filterPosition == 3)
						{
							ff = SortField.DATE_CREATED;
						}
						else if (filterPosition == 4)
						{
							ff = SortField.DATE_UPDATED;
						}
						else
						{
							ff = SortField.NO_SET; //default value
						}

						boolean rr = sortTypeCheckBox.isChecked();

						SortPreferences sp = SortPreferences.INSTANCE;
						Activity activity = getActivity();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
						// Enum ordinals are stored, so reordering SortField would change the
						// meaning of values already saved.
						prefs.edit().putInt("lfcm_sortby", sf.ordinal()).apply();
						prefs.edit().putInt("lfcm_filterby", ff.ordinal()).apply();
						prefs.edit().putBoolean("lfcm_sortrevrse", rr).apply();
						// Reloading makes SortPreferences.INSTANCE reflect the new choices before
						// the adapter refreshes.
						sp.loadPreferences(activity);

						if (adapter != null)
						{
							adapter.refresh();

							String filter = headerFilter.getText().toString();

							// The current header text is applied again after the refresh, but only
							// when it is not empty.
							if (filter != null && filter.length() > 0)
							{
								adapter.getFilter().filter(filter);
							}
						}

						// reset list
						scrollToPosition(0);
					}
				});

				AlertDialog alert = builder.create();
				alert.show();

				// The views are looked up after show(), once the dialog content exists. The
				// positive button handler reads these same fields.
				sortGroup = (RadioGroup) alert.findViewById(R.id.filter_radio_sort);
				filterGroup = (RadioGroup) alert.findViewById(R.id.filter_radio_filter);

				sortTypeCheckBox = (CheckBox) alert.findViewById(R.id.filter_checkbox_sort_type);

				SortPreferences sortPreferences = SortPreferences.INSTANCE;
				SortField sf = sortPreferences.sortBy;
				int n = 0;

				// This is the reverse of the save mapping. Any value not listed, including
				// ROUTE_POSITION and NO_SET, checks index 5.
				if (sf == SortField.NAME)
				{
					n = 0;
				}
				else if (sf == SortField.ADDRESS)
				{
					n = 1;
				}
				else if (sf == SortField.DATE_CREATED)
				{
					n = 2;
				}
				else if (sf == SortField.DATE_UPDATED)
				{
					n = 3;
				}
				else if (sf == SortField.GROUP)
				{
					n = 4;
				}
				else
				{
					n = 5;
				}

				RadioButton sfb = (RadioButton) sortGroup.getChildAt(n);
				sfb.setChecked(true);

				SortField ff = sortPreferences.filterBy;
				// NAME, and any filter value not listed below, checks the first button.
				n = 0;
				if (ff == SortField.ADDRESS)
				{
					n = 1;
				}
				else if (ff == SortField.DESC)
				{
					n = 2;
				}
				else if (ff == SortField.DATE_CREATED)
				{
					n = 3;
				}
				else if (ff == SortField.DATE_UPDATED)
				{
					n = 4;
				}

				RadioButton ffb = (RadioButton) filterGroup.getChildAt(n);
				ffb.setChecked(true);

				sortTypeCheckBox.setChecked(sortPreferences.sortReversed);

			}
		});
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the cast fails, only a toast is shown, and listener stays null.
			this.listener = (OnAddressActionListener) activity;
		}
		catch (Exception e)
		{
			Toast.makeText(activity.getBaseContext(), "Exception", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.address_list, null);
		v.setLongClickable(true);
		return v;
	}

	/**
	 * Positions at or past the end are ignored, and any exception, such as one from a null
	 * listener, is swallowed.
	 */
	public final void selectRow(final int position, final boolean notifyListener)
	{
		// ignore positions past the end of the list
		try
		{
			if (position >= adapter.getCount())
			{
				return;
			}

			if (notifyListener)
			{
				listener.onItemClicked(adapter.getAddressId(position));
			}

			adapter.setSelected(position);
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	@Override
	public synchronized boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Returning false when view is null leaves the long click unhandled.
		if (view == null) return false;

		// The row is selected without a click notification, and then only the long-click callback
		// fires.
		selectRow(position, false);
		listener.onItemLongClicked(adapter.getAddressId(position));

		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		selectRow(position, true);
	}
}
