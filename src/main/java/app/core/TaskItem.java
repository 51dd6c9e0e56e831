package app.core;

import java.util.Date;
import java.util.UUID;

public class TaskItem {
    public final int type;
    public Date timestamp;
    public String uuid;
    public String tag;
    public long lastSyncTime = -1;
    public long createdAt;
    public int status;
    /**
     * Keeps the given uuid and sets only the type; timestamp stays null and status 0.
     */
    public TaskItem(String uuid, int type){
        this.uuid = uuid;
        this.type = type;
    }
    /**
     * New items get a random UUID, the current creation time and timestamp, and status -1.
     */
    public TaskItem(int type){
        this.uuid = UUID.randomUUID().toString();
        this.createdAt = System.currentTimeMillis();
        this.status = -1;
        this.type = type;
        this.timestamp = new Date();
        Date limit = new Date();
    }
}
