/*
 * Lets the user pick a start or end location and returns it to the caller as a GeoPoint in the
 * "SEARCHITEM" extra with RESULT_OK. There are three sources: the device position passed in as the
 * "ADDRESS" extra, the stored map markers that have an address (filtered by the search box), and a
 * place picked in SearchActivity, which is relayed back through onActivityResult. Each of these
 * selections goes through returnResult, which ends the activity, so only one pick is ever
 * returned.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.GeoPoint;
import app.core.FormatUtils;
import app.core.Geocoder2;
import app.core.DismissProgressRunnable;
import app.core.ProgressDialogTask;
import app.core.LocationTaskListener;
import app.core.LocationUpdateCallback;
import app.core.PermissionCallback;
import app.core.PermissionHelper;
import app.core.PlaceSearchAdapter;
import app.core.MapMarkerStore;
import app.core.MarkerRecord;

public class StartEndLocationListActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;

    public ListView list;
    public ImageView ivClose, ivClearText;
    public EditText etSearch;
    /**
     * The position handed in by the caller. It is null when the extra is missing or cannot be
     * read, and then a tap on the my-location row asks for location permission instead of
     * returning a point.
     */
    public Address oMyPosition = null;
    public ProgressDialog progressDialog;

    /**
     * Builds a fresh result Intent with the point under "SEARCHITEM", sets RESULT_OK and closes
     * the activity.
     */
    public final void returnResult(GeoPoint item) {
        Intent resultIntent = new Intent();
        PendingIntent pendingResult = resultIntent.getParcelableExtra("pending_result");

        resultIntent.putExtra("SEARCHITEM", item);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Fills the my-location row. With no position the title shows the not_set string and the
     * detail line is blank; the distance is cleared in both cases.
     */
    public final void showMyLocation(RelativeLayout rlMyLocation, Address myPosition) {
        TextView tvName = rlMyLocation.findViewById(R.id.slr_title);
        TextView tvDetail = rlMyLocation.findViewById(R.id.slr_desc);
        TextView tvDistance = rlMyLocation.findViewById(R.id.slr_distance);
        ImageView imgIcon = rlMyLocation.findViewById(R.id.slr_imgIcon);

        if (myPosition != null) {
            tvName.setText(myPosition.getFeatureName());
            String addr = FormatUtils.formatAddress(myPosition);
            tvDetail.setText(addr);
        } else {
            tvName.setText(R.string.not_set);
            tvDetail.setText("");
        }
        tvDistance.setText("");
        imgIcon.setImageResource(R.drawable.ic_action_my_location);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 15 is the request code used when SearchActivity is launched below. A result is only
        // returned when it is RESULT_OK and carries extras with "COORDINATES"; otherwise the list
        // stays open.
        if (requestCode == 15) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                if (b != null) {
                    LatLng latLng = (LatLng) b.get("COORDINATES");
                    String name = b.getString("NAME");
                    String address = b.getString("ADDRESS");

                    // coords holds latitude then longitude, the same order used for my-location
                    // and marker results.
                    double[] coords = new double[2];
                    if (latLng != null) {
                        coords[0] = latLng.latitude;
                        coords[1] = latLng.longitude;

                        GeoPoint res = new GeoPoint(name, address, coords);
                        returnResult(res);
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.startendlocation_list);

        getIntent();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getBoolean("IS_START", true);
            // Any failure while reading the parcel is swallowed, which leaves oMyPosition null.
            try {
                oMyPosition = bundle.getParcelable("ADDRESS");
            } catch (Exception ignore) {
            }
        }

        TextView tvChooseOnMap = findViewById(R.id.se_searchlist2);
        // Opens SearchActivity with "EXTRA_SHOW_ADD_ON_MAP" false and code 15; its pick comes back
        // in onActivityResult.
        tvChooseOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity oContext = StartEndLocationListActivity.this;
                Intent intSearch = new Intent(oContext, SearchActivity.class);
                intSearch.putExtra("EXTRA_SHOW_ADD_ON_MAP", false);
                oContext.startActivityForResult(intSearch, 15);
            }
        });

        // My location stuff
        RelativeLayout rlMyLocation = findViewById(R.id.startend_location_my_location);

        showMyLocation(rlMyLocation, oMyPosition);

        // With a known position the row returns it at once. Otherwise it starts a location
        // permission request, and onRequestPermissionsResult handles the answer.
        rlMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oMyPosition != null) {
                    double[] coords = new double[]{oMyPosition.getLatitude(), oMyPosition.getLongitude()};
                    GeoPoint myPos = new GeoPoint(oMyPosition.getFeatureName(), FormatUtils.formatAddress(oMyPosition), coords);
                    returnResult(myPos);
                } else {
                    PermissionHelper.requestPermission(
                            StartEndLocationListActivity.this,
                            new PermissionCallback(StartEndLocationListActivity.this),
                            true);
                }
            }
        });


        // Show search results (list)
        List<MarkerRecord> listMarkers = new ArrayList<>(MapMarkerStore.getInstance().getMarkers());
        // The adapter receives marker ids, not records. For example, markers 3, 5 and 8 where only
        // 3 and 8 have an address give [3, 8]. Iterating over a copied list keeps the loop
        // independent of the store's own collection.
        ArrayList<Integer> listFiltered = new ArrayList<>();

        for (MarkerRecord i : listMarkers) {
            // Show only those which have an address set
            if (i.address != null) {
                listFiltered.add(i.id);
            }
        }
        final PlaceSearchAdapter adapter = new PlaceSearchAdapter(this, listFiltered, oMyPosition);

        list = (ListView) findViewById(R.id.lv_searchlist);
        list.setAdapter(adapter);
        list.setClickable(true);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    int id;
                    // Reads visibleIds while holding the adapter's monitor. A position beyond the
                    // visible list gives id -1.
                    synchronized (adapter) {
                        try {
                            id = adapter.visibleIds.get(position);
                        } catch (IndexOutOfBoundsException e) {
                            id = -1;
                        }
                    }
                    // Any exception while looking up or converting the marker is swallowed, so a
                    // failed lookup leaves the list open and returns nothing.
                    MarkerRecord item = MapMarkerStore.getInstance().getMarkerById(id);
                    double[] coords = new double[]{item.latitude, item.longitude};
                    GeoPoint res = new GeoPoint(item.getTitle(), item.getAddress(), coords);
                    returnResult(res);
                } catch (Exception ignore) {
                }
            }
        });

        ivClose = findViewById(R.id.iv_searchlist_back);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Filter the list as the user types
        etSearch = findViewById(R.id.starstop_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change reruns the adapter's filter on the whole current text, not just the
                // typed characters.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        ivClearText = findViewById(R.id.starstop_iv_x);
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which refilters the list with an empty
                // query.
                etSearch.setText("");
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            // 61 is the location permission request code. Empty grantResults mean the request was
            // cancelled, so nothing is done.
            case 61:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Obtain location
                    new Handler().postDelayed(new ProgressDialogTask(this), 0);
                    // A progress dialog task has just been posted. Location updates arrive through
                    // LocationUpdateCallback on the current thread's looper, and the last known
                    // location is requested as well.
                    Geocoder2.INSTANCE.locationClient.requestLocationUpdates(
                            Geocoder2.INSTANCE.locationRequest, new LocationUpdateCallback(this), Looper.myLooper());
                    // A SecurityException from getLastLocation is ignored; updates already
                    // requested stay in place.
                    try {
                        Geocoder2.INSTANCE.locationClient.getLastLocation().addOnCompleteListener(
                                new LocationTaskListener(Geocoder2.INSTANCE, null));
                    } catch (SecurityException ignore) {
                    }
                    // Dismisses the progress dialog after 3000 ms (3 s), whether or not a location
                    // has arrived.
                    new Handler().postDelayed(new DismissProgressRunnable(this), 3000);
                }
                break;
        }
    }

}
