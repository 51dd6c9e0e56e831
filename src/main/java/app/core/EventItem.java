package app.core;

import java.util.Date;

/**
 * An Event row of a stop.
 */
public class EventItem extends TaskItem {
    public Date whenTime;

    public EventItem(int poiId) {
        super(poiId);
    }

    public EventItem(String uid, int poiId) {
        super(uid, poiId);
    }
}
