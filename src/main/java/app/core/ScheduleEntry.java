package app.core;

import java.util.Date;

public class ScheduleEntry {
    public boolean isArchived;
    public boolean isSynced;
    public String label;
    public String note;
    public Date startDate;
    public Date endDate;
    public int vNumber;

    public ScheduleEntry() {
        // vNumber starts at -1, not 0; all other fields start null or false.
        vNumber = -1;
    }

}
