package common;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the route sheet: its labels, the title hint and the same-day test.
 */
public class DateUtils {

    /**
     * The medium date of the default locale, e.g. "12 Mar 2024"; empty for no date.
     */
    public static String formatDate(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * A new route's title hint: the day's long date in the user's date format.
     */
    public static String dateHint(Date date, Context context) {
        return date == null ? "" : android.text.format.DateFormat.getLongDateFormat(context).format(date);
    }

    /**
     * True when both dates fall on the same calendar day; false if either is missing.
     */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
