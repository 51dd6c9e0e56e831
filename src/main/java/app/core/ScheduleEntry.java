package app.core;

import java.util.Date;

import common.ListItem;

/**
 * A saved map (Project row): vNumber is its id. Also a row of the dated map list.
 */
public class ScheduleEntry implements ListItem {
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
