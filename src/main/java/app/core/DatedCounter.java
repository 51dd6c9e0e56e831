package app.core;

import java.util.Date;

/**
 * Adds berrorcount, date and hits to CountRecord. Constructors just pass through.
 */
public class DatedCounter extends CountRecord {
    public int berrorcount;
    public Date date;
    public int hits;

    public DatedCounter(int i) {
        super(i);
    }

    public DatedCounter(String str, int i) {
        super(str, i);
    }
}
