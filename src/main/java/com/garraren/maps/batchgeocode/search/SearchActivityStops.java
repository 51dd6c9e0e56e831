/*
 * Shows a filterable list of stops or favorites, chosen by a search type from the launching
 * intent, and returns the tapped entry's coordinates, name, address and ids as the activity
 * result. onCreate reads the extras, loads the list from MapStore, applies the saved sort mode
 * through reloadStops, and then builds the StopsAdapter on that same list. The sort dialog and the
 * filter box both work through the adapter, which keeps a source list and a visible list. Item
 * clicks read from visible, so positions follow the current filter.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.Collections;

import common.MapStore;
import app.core.Preferences;
import common.SearchResult;
import common.SortDialogCloseListener;
import common.StopComparator;
import common.StopsAdapter;

public class SearchActivityStops extends AppCompatActivity
{
    public LatLng location;
    /**
     * Picks the loader: 1 loads favorites, 2 all stops, 3 the stops of mapId. The value is also
     * passed back in the result.
     */
    public int searchType;
    // 0- normal
    public int sortMode;
    /**
     * Read only when searchType is 3. getLong gives 0 when the extra is missing.
     */
    public long mapId;
    /**
     * Set each time the sort dialog opens, and it points into that dialog's view.
     */
    public RadioGroup sortGroup;
    public ListView listView;

    public StopsAdapter adapter;
    public ArrayList<SearchResult> stops;

    public SearchActivityStops() {
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_list_favorities);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            this.location = extras.getParcelable ("ADDRESS");
            this.searchType = extras.getInt ("lm310123");
            this.mapId = extras.getLong ("MAP_ID");
        }

        // The stored sort mode defaults to 0 and also serves as the index of the radio button
        // checked in the sort dialog.
        this.sortMode = Preferences.getInt (0, this, "key_20220718_fsb" );

        if (this.searchType == 2) this.stops = MapStore.loadStops (this, -1, this.sortMode);
        else if(this.searchType == 1) this.stops = MapStore.loadFavorites(this, this.sortMode);
        else if (this.searchType == 3) this.stops = MapStore.loadStopsForMap (this.mapId, this);
        // reload or sort the stops by the chosen sort mode
        this.reloadStops ();
        // reloadStops ran above while adapter was still null, so only its list work took effect,
        // and the adapter starts from the already sorted list.
        this.adapter = new StopsAdapter (this, this.stops, this.location, this.searchType, this.mapId);
        // setting list adapter
        this.listView  = findViewById (R.id.lv_searchlist);
        this.listView.setAdapter (this.adapter);
        this.listView.setClickable (true);
        this.listView.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent ();

                // visible, not stops, is indexed here, because filtering changes which rows are on
                // screen.
                SearchResult result = SearchActivityStops.this.adapter.visible.get (position);
                intent.putExtra ("lm310123", SearchActivityStops.this.searchType);
                // The latitude and longitude are rebuilt into one LatLng so the caller receives a
                // single parcelable.
                intent.putExtra ("COORDINATES", new com.google.android.gms.maps.model.LatLng (result.latitude, result.longitude));
                intent.putExtra ("NAME", result.name);
                intent.putExtra ("ADDRESS", result.address);
                intent.putExtra ("FAV_ID", result.favoriteId);
                intent.putExtra ("poiid", result.poiId);
                setResult (RESULT_OK, intent);
                finish ();
            }
        });

        ((ImageView)this.findViewById (R.id.iv_searchlist_back)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                SearchActivityStops.this.onBackPressed ();
            }
        });

        this.findViewById (R.id.se_searchlist_sortby).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                LayoutInflater inflater = LayoutInflater.from( SearchActivityStops.this);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( SearchActivityStops.this);
                dialogBuilder.setView (inflater.inflate (R.layout.fav_list_filter_adv, null));
                // Add action buttons
                dialogBuilder.setPositiveButton (R.string.close, new SortDialogCloseListener (SearchActivityStops.this));
                // Showing the dialog first lets findViewById below find the radio group in its
                // inflated view.
                final Dialog dialog = dialogBuilder.create ();
                dialog.show ();
                // setting the default value
                SearchActivityStops.this.sortGroup = dialog.findViewById (R.id.filter_radio_sort);

                // sortMode must be a valid child index of the radio group. Otherwise getChildAt
                // returns null and setChecked throws.
                final RadioButton scRadio = (RadioButton)sortGroup.getChildAt (sortMode);
                scRadio.setChecked (true);
            }
        });

        final EditText et = (EditText)findViewById (R.id.edit_filterview);

        et.addTextChangedListener (new TextWatcher () {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every change runs the adapter's filter on the whole current text.
            @Override
            public void onTextChanged (CharSequence s, int i, int i1, int i2) {
                // filter the list by the typed text
                adapter.getFilter ().filter(s.toString());
            }

            @Override
            public void afterTextChanged (Editable editable) {
            }
        });
    }
    /**
     * Sort mode 0 reloads from MapStore to get insertion order back, and any other mode sorts the
     * current list in place with StopComparator. The list object stays the same either way, so the
     * adapter built on it sees the change. Its visible rows are then reset to the full source,
     * which drops any active filter text.
     */
    public void reloadStops ()
    {
        if (this.sortMode == 0)
        {
            // stops in the order where they are added, just reload the stops
            this.stops.clear ();
            // Starts empty, so a searchType other than 1, 2 or 3 leaves the list cleared.
            ArrayList<SearchResult> loaded = new ArrayList<> ();
            if (this.searchType == 2) loaded = MapStore.loadStops (this, -1, this.sortMode);
            else if(this.searchType == 1) loaded = MapStore.loadFavorites(this, this.sortMode);
            else if (this.searchType == 3) loaded = MapStore.loadStopsForMap (this.mapId, this);
            this.stops.addAll (loaded);
        }
        else
        {
            // sort the stops
            if (this.stops.size () > 0)
                Collections.sort (this.stops, new StopComparator ());
        }
        if (this.adapter != null)
        {
            this.adapter.source = this.stops;
            this.adapter.visible.clear ();
            this.adapter.visible.addAll (this.adapter.source);
            this.adapter.notifyDataSetChanged ();
        }
    }
}
