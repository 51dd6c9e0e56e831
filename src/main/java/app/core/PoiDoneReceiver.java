/*
 * Broadcast receiver that marks a route stop done when it receives the stop's id, stores that
 * state, and then points the navigation bubble at the next unfinished stop. It works through the
 * NavigationService it was built with. loadRouteStops refreshes the stops first, findPoi and
 * saveRow record completion, and poiIds gives the visiting order used to choose the next stop.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.garraren.maps.batchgeocode.navbubble.NavigationService;

import java.util.Date;

public class PoiDoneReceiver extends BroadcastReceiver {
    public final NavigationService service;

    public PoiDoneReceiver(NavigationService navigationService) {
        this.service = navigationService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1.
        int poiId = intent.getIntExtra("poiid", -1);
        service.loadRouteStops();
        int nextPoiId = -1;

        MarkerRecord mr = service.findPoi(poiId);
        if (mr != null) {
            mr.timing.doneAt = new Date();
            mr.timing.isDone = true;

            long pId = service.mapId;
            ContentValues cv = new ContentValues();
            cv.put("poi_id", mr.id);
            cv.put("p_id", pId);
            cv.put("route_isDone", mr.timing.isDone ? 1 : 0);
            cv.put("route_done_at", MapUtils.formatIsoDate(mr.timing.doneAt));
            // saveRow receives the marker's current row id, and its result replaces rowId on the
            // marker.
            mr.rowId = PlanStore.saveRow("Marker", mr.rowId, service, cv);
        }

        // The id 88999999 skips the next-stop search and is passed to updateBubble unchanged.
        if (poiId != 88999999) {
            // find the first stop after this one that is not done yet
            int nextIndex = -1;
            // Example: with poiIds [5, 7, 9], done id 7 and stop 9 not yet done, nextIndex is 2
            // and nextPoiId becomes 9. If 9 were also done, or 7 were not in the list, nextPoiId
            // would stay -1 when updateBubble is called.
            for (int i = 0; i < service.poiIds.size(); i++) {
                if (poiId == service.poiIds.get(i)) {
                    nextIndex = i + 1;
                    break;
                }
            }
            if (nextIndex != -1) {
                for (int i = nextIndex; i < service.poiIds.size(); i++) {
                    int id = service.poiIds.get(i);
                    MarkerRecord m = MapMarkerStore.getInstance().getMarkerById(id);
                    if (m != null && !m.timing.isDone) {
                        nextPoiId = m.id;
                        break;
                    }
                }
            }
            service.updateBubble(nextPoiId);
        } else {
            service.updateBubble(88999999);
        }
    }
}
