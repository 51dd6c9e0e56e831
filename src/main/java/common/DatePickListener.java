/*
 * A date picked in the calendar is written onto the route sheet, and then the sheet's date label
 * and title hint are refreshed from it.
 */
package common;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.garraren.maps.batchgeocode.dialogs.BottomFragmentEditRoute;

import java.util.Calendar;

/**
 * A day picked in the calendar becomes the route's date.
 */
public class DatePickListener implements DatePickerDialog.OnDateSetListener {
    public final BottomFragmentEditRoute sheet;

    public DatePickListener(BottomFragmentEditRoute sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // getInstance starts at the current moment, so the time of day is kept. month is
        // zero-based, as the picker delivers it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        sheet.selectedDate = calendar.getTime();
        // The label is updated before the hint; both read selectedDate.
        sheet.updateDateSelection();
        sheet.updateNameHint();
    }
}
