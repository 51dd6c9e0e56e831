package app.core;

import java.util.Date;
import java.util.UUID;

public class TaskItem {
    public int poiId;
    public long timestamp;
    public String uid;
    public String message;
    public long id = -1;
    public int authorId;
    /**
     * Keeps the given uid and sets only the poi id; timestamp and authorId stay 0.
     */
    public TaskItem(String uid, int poiId){
        this.uid = uid;
        this.poiId = poiId;
    }
    /**
     * New items get a random UUID, the current time as timestamp, and authorId -1.
     */
    public TaskItem(int poiId){
        this.uid = UUID.randomUUID().toString();
        this.timestamp = System.currentTimeMillis();
        this.authorId = -1;
        this.poiId = poiId;
        Date limit = new Date();
    }
}
