/*
 * Dialog click handler that moves an existing marker record to the centre of the current map
 * camera. When routing is unavailable, it first adds the stored marker count to the number of
 * figures and compares the sum with ShowMapActivity.geocodeLimit; at or above the limit it shows
 * the purchase offer and moves nothing. Otherwise it writes the camera target into the record,
 * redraws its marker, bounces it and opens its info window, then resets the address list fragment
 * in the list pane.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;
import com.garraren.maps.batchgeocode.AddressListFragment;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class AddMarkerClickListener implements DialogInterface.OnClickListener {
    public final int markerId;
    public final ShowMapActivity activity;

    public AddMarkerClickListener(ShowMapActivity activity, int markerId) {
        this.activity = activity;
        this.markerId = markerId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean limitReached;
        ShowMapActivity s = this.activity;
        int id = this.markerId;

        limitReached = false;
        if (!ShowMapActivity.canUseRouting()) {
            MapMarkerStore store = s.markerRepository;
            int total = store.getMarkerCount();
            // Example: with a limit of 10, 7 stored markers plus 3 figures make 10, which reaches
            // the limit and blocks the move.
            if (store.figures.size() + total >= ShowMapActivity.geocodeLimit) {
                s.showBuyOffer();
                limitReached = true;
            }
        }
        if ((!limitReached) && (s.map != null)) {
            LatLng target = s.map.getCameraPosition().target;

            MarkerRecord stop = s.markerRepository.getMarkerById(id);
            // An id with no stored record leaves both the map and the list untouched.
            if (stop != null) {
                stop.latitude = target.latitude;
                stop.longitude = target.longitude;
                s.updateMarkerOnMap(stop.id);
                if (stop.marker != null) {
                    s.bounceMarker(stop.marker);
                    stop.marker.showInfoWindow();
                }
                final int paneId = R.id.list_pane;
                // The cast assumes the list pane holds an AddressListFragment.
                final AddressListFragment listFragment = (AddressListFragment) s.getFragmentManager().findFragmentById(paneId);
                listFragment.resetList();
            }
        }
    }


}
