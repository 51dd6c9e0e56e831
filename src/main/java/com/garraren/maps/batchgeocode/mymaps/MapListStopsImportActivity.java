/*
 * Lets the user tick stops from other maps and hands them back for import. onCreate loads all
 * maps, then builds an expandable list whose adapter gets the map number from the "smapdata"
 * extra. The search field filters that adapter on each change. The import button walks every
 * group, turns each checked MarkerRecord into a StopImportItem and returns the list as a
 * parcelable extra. It stays open with a toast when nothing is checked.
 */
package com.garraren.maps.batchgeocode.mymaps;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.core.BaseActivity;
import app.core.MapUtils;
import app.core.MarkerRecord;
import app.core.SerializableHolder;
import core.StopImportItem;
import app.core.StopsImportAdapter;

public class MapListStopsImportActivity extends BaseActivity {
    public ExpandableListView stopsList;


    public StopsImportAdapter stopsAdapter;
    public EditText searchField;

    public ImageView clearSearchButton;


    /**
     * Finishes without setting a result, so the caller sees RESULT_CANCELED and imports nothing.
     */
    @Override
    public void onBackPressed() {
            finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_stops_import_list);
        MapUtils.loadAllProjects(this); //load all Maps
        Intent intent=getIntent();
        SerializableHolder route = (SerializableHolder) intent.getSerializableExtra("smapdata");

        stopsList = (ExpandableListView) findViewById(R.id.mlsi_list);
        // Requires the "smapdata" extra; its holder value is cast to int and is the only input the
        // adapter gets besides the context.
        stopsAdapter = new StopsImportAdapter(this, (int) route.value);
        stopsList.setAdapter(stopsAdapter);
        stopsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        searchField=(EditText)findViewById(R.id.mlsi_se_searchlist);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters with the whole current text, not just the changed
                // characters.
                stopsAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView backButton=(ImageView)findViewById(R.id.mlsi_iv_searchlist_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearSearchButton=(ImageView)findViewById(R.id.mlsi_iv_searchlist_x);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher above, so the filter is reset to an
                // empty string and the full list comes back.
                searchField.setText("");

            }
        });

        Button importButton=(Button)findViewById(R.id.mlsi__btn_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StopImportItem> importStops=new ArrayList<>();
                new LinkedHashMap<>();
                // collect the selected stops of every map
                for (Integer mapId : stopsAdapter.allGroups.keySet()) {
                    for (MarkerRecord stop : stopsAdapter.allGroups.get(mapId)) {
                        if (stop.checked) {
                            StopImportItem item = new StopImportItem();
                            // The source map id travels with each stop so the caller can tell
                            // where an imported stop came from.
                            item.mapId = mapId;
                            item.name = stop.title;
                            item.description = stop.description;
                            item.address = stop.address;
                            // Notes take the record's short info and category is always left null.
                            item.notes = stop.getShortInfo();
                            item.category = null;
                            item.latitude = stop.latitude;
                            item.longitude = stop.longitude;
                            // Only the first contact is used; a stop with no contacts gets a null
                            // phone instead of throwing.
                            item.phone = stop.contacts.isEmpty() ? null : stop.contacts.get(0).routeId;
                            importStops.add(item);
                        }
                    }
                }
                // With nothing checked the activity stays open and only a toast is shown; no
                // result is set.
                if (importStops.size()==0) {
                    Toast.makeText(MapListStopsImportActivity.this, getResources().getString(R.string.please_select_stops), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    PendingIntent pendingIntent = intent.getParcelableExtra("pending_result");
                    // StopImportItem must be Parcelable for this call; the caller reads the list
                    // back under the "stops" key.
                    intent.putParcelableArrayListExtra("stops", importStops);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
