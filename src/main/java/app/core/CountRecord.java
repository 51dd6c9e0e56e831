package app.core;

/**
 * A TaskItem with two counters; for a Task row count is its status and total its priority.
 */
public class CountRecord extends TaskItem {
    public int count;
    public int total;

    public CountRecord(int poiId) {
        super(poiId);
    }

    public CountRecord(String uid, int poiId) {
        super(uid, poiId);
    }
}
