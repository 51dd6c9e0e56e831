/*
 * Lets the user pick one saved map and returns its number to the caller. onCreate loads every
 * project into mapList, reads an optional "smapdata" holder and builds the list adapter. A missing
 * holder switches the adapter into create mode. A row tap, or back in create mode or after the
 * open map was deleted, ends in returnMapId.
 */
package com.garraren.maps.batchgeocode.mymaps;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

import app.core.BaseActivity;
import core.MapListAdapter;
import app.core.MapUtils;
import app.core.ScheduleEntry;
import app.core.SerializableHolder;

public class MapListActivity extends BaseActivity {
    public ListView listView;
    public MapListAdapter mapListAdapter;

    public ArrayList<ScheduleEntry> mapList;


    /**
     * Shared exit for row taps and the back button: puts the id under "MAPID", sets RESULT_OK and
     * finishes, so the caller always gets an id, with -1 for a new map.
     */
    public final void returnMapId(int mapId) {
        Intent intent = new Intent();
        PendingIntent pendingIntent = intent.getParcelableExtra("pending_result");
        intent.putExtra("MAPID", mapId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In create mode, or once the open map was deleted, back sends -1 (start a new map);
        // otherwise it finishes with no result set, so the caller gets RESULT_CANCELED.
        if (mapListAdapter.isCreateMode || mapListAdapter.currentDeleted)
            returnMapId(-1);
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_list);
        mapList=MapUtils.loadAllProjects(this);
        Intent intent=getIntent();
        SerializableHolder map = (SerializableHolder)intent.getSerializableExtra("smapdata");

        listView = (ListView) findViewById(R.id.ml_list);

        // Create mode is true exactly when no "smapdata" extra came in, and onBackPressed reads it
        // back from the adapter.
        mapListAdapter = new MapListAdapter(this, R.layout.map_list_row2,
                mapList, map, (map==null));
        listView.setAdapter(mapListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
                // The position indexes mapList directly because the adapter was built on that same
                // list, and the map's vNumber is returned rather than the row index.
                returnMapId(mapList.get(position).vNumber);
            }
        });


    }



}
