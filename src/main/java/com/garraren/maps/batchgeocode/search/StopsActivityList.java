/*
 * Lists the stops of one map and, on a tap, opens a place-in-truck bottom sheet for the marker
 * behind that stop. The map id comes from the MAP_ID extra, the stops from MapStore, and the
 * marker from the MapMarkerStore singleton by the stop's poiId. The sheet gets the marker's flags
 * and title, and a TruckPlacementListener holding this activity, the marker and the row position.
 */
package com.garraren.maps.batchgeocode.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentPlaceInTruck;

import java.util.ArrayList;

import common.MapStore;
import common.SearchResult;
import common.StopsAdapter;
import common.TruckPlacementListener;

import app.core.MapMarkerStore;
import app.core.MarkerRecord;

public class StopsActivityList extends AppCompatActivity
{
    public ListView listView;
    public ArrayList<SearchResult> stops;
    public StopsAdapter adapter;
    /**
     * Stays -1 unless the intent has extras. If the extras lack MAP_ID, getLong sets it to 0.
     */
    public long mapId;

    public StopsActivityList()
    {
        this.mapId = -1L;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.stop_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            this.mapId = extras.getLong ("MAP_ID");
        }

        // load the stops of the map
        this.stops = MapStore.loadStopsForMap (this.mapId, this);
        // Type 3 is the value SearchActivityStops uses for a map's stops, and no location is
        // passed.
        this.adapter = new StopsAdapter (this, stops, null, 3, this.mapId);
        // setting list adapter
        this.listView  = (ListView)findViewById (R.id.lv_searchlist);
        this.listView.setAdapter (this.adapter);
        this.listView.setClickable (true);
        this.listView.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // get the stop found at the poiId
                final int poiId = StopsActivityList.this.stops.get (position).poiId;
                // get the stop summary
                final MarkerRecord summary = MapMarkerStore.getInstance ().getMarkerById (poiId);

                // An IllegalStateException from the transaction is swallowed, and then no sheet
                // appears.
                try
                {
                    // show the place in Truck dialog
                    FragmentManager fm = StopsActivityList.this.getSupportFragmentManager ();
                    String tag = "tag_bsfpit2";
                    // The fixed tag keeps a second sheet from being added while one is already
                    // found in the fragment manager.
                    if (fm.findFragmentByTag (tag) == null)
                    {
                        BottomFragmentPlaceInTruck dialog = new BottomFragmentPlaceInTruck ();
                        dialog.placeFlags = summary.flags;
                        dialog.callback = new TruckPlacementListener (StopsActivityList.this, summary, position);
                        dialog.label = summary.getTitle ();

                        FragmentTransaction ta = fm.beginTransaction ();
                        ta.add (dialog, tag);
                        ta.commit ();
                    }
                }
                catch (IllegalStateException ise)
                {
                }
            }
        });

        ((ImageView)this.findViewById (R.id.iv_searchlist_back)).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends the back icon through onBackPressed, which only finishes the activity.
                StopsActivityList.this.onBackPressed ();
            }
        });
    }
}
