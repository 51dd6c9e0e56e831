package common;

/**
 * A section title of the dated map list (Today, Upcoming, Recent).
 */
public class HeaderItem implements ListItem {
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }
}
