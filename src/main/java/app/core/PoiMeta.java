package app.core;

import java.util.Date;

/**
 * Route data of one stop, stored in the Marker row (column names in brackets).
 */
public class PoiMeta {
    // [route_number] -1 while the stop is not in the route.
    public int routeNumber = -1;
    // [route_isDone], [route_done_at]
    public boolean isDone;
    public Date doneAt;
    // [duration] drive minutes to the stop, [distance] metres to the stop (-1 = none).
    public int duration;
    public int distance = -1;
    // [whenVisitStart]
    public Date visitStartAt;
    // [service_time_min]
    public int serviceTimeMin;
    // [time_window_start], [time_window_end] epoch seconds, 0 = open.
    public long timeWindowStart;
    public long timeWindowEnd;
    // [arrival] -2 = time window missed, -3 = no route to the stop.
    public long arrival;
    // [waiting_time] seconds
    public long waitingTime;
    // [geometry] encoded polyline of the leg to the stop.
    public String geometry;

    /**
     * Drops the results of the last route calculation; done state, service time and time window
     * stay.
     */
    public void clear() {
        routeNumber = -1;
        duration = 0;
        distance = -1;
        visitStartAt = null;
        arrival = 0;
        waitingTime = 0;
        geometry = null;
    }

    public boolean isValid() {
        return arrival != -2 && arrival != -3;
    }

    public boolean isLocked() {
        return timeWindowStart != 0 || timeWindowEnd != 0;
    }
}
