package common;

/**
 * A row of the dated map list: a HeaderItem or a saved map (app.core.ScheduleEntry).
 */
public interface ListItem {
}
