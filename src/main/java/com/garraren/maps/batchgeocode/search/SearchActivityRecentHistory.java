/*
 * Shows the saved recent searches and returns the tapped one to the caller. onCreate loads the
 * list from MapUtils and hands it to SearchResultAdapter. It also passes the optional "ADDRESS"
 * coordinates from the launching intent. A tap sets RESULT_OK with coordinates, name and address;
 * back finishes with no result.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

import app.core.BaseActivity;
import app.core.GeoPoint;
import app.core.MapUtils;
import app.core.SearchResultAdapter;

public class SearchActivityRecentHistory extends BaseActivity {
    public static final int initialIndex = 0;

    public ListView historyList=null;
    public ImageView backButton=null;
    public LatLng addressCoordinates=null;
    public ArrayList <GeoPoint> recentItems=null;

    /**
     * No result is set, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_recent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when the intent carries no extras, and the adapter receives that null as
            // is.
            addressCoordinates = extras.getParcelable("ADDRESS");
        }
        recentItems=MapUtils.loadRecentSearches(this);
        SearchResultAdapter adapter=new SearchResultAdapter(this,
                recentItems,addressCoordinates);
        historyList = (ListView) this.findViewById(R.id.lv_searchlist);
        historyList.setAdapter(adapter);
        historyList.setClickable(true);
        // The position is used as an index into recentItems because the adapter was built on that
        // same list.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Intent intent = new Intent();
                PendingIntent pendingIntent = intent.getParcelableExtra("pending_result");
                // coordinates[0] is used as latitude and coordinates[1] as longitude, matching
                // LatLng's constructor order; for example {48.1, 11.5} becomes LatLng(48.1, 11.5).
                intent.putExtra("COORDINATES", new LatLng(recentItems.get(position).coordinates[0],
                        recentItems.get(position).coordinates[1]));
                intent.putExtra("NAME", recentItems.get(position).label);
                // The outgoing "ADDRESS" extra is the item's title string, unlike the incoming
                // "ADDRESS" extra, which was read as a LatLng.
                intent.putExtra("ADDRESS", recentItems.get(position).title);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        backButton=(ImageView)findViewById(R.id.iv_searchlist_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
