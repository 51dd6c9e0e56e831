/*
 * OK handler of the start-time dialog: reads hour and minute from the picker in rootView, builds
 * today's timestamp from them, stores it on the activity and shows it formatted.
 */
package core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TimePicker;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.search.StartEndLocationActivity;

import java.util.Calendar;

import app.core.FormatUtils;

/**
 * Sets the route start time to the picked time of day, today.
 */
public class TimePickerConfirmListener implements View.OnClickListener {
    public final StartEndLocationActivity activity;
    public final View rootView;
    public final AlertDialog dialog;

    public TimePickerConfirmListener(StartEndLocationActivity activity, View rootView, AlertDialog dialog) {
        this.activity = activity;
        this.rootView = rootView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TimePicker picker = (TimePicker) rootView.findViewById(R.id.starttime_time_picker);
        // Starts from the current date and time so only the time of day is replaced; picking 08:30
        // at 14:05 gives today at 08:30:00.000, which is earlier than now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        // Seconds and milliseconds are zeroed so the stored value falls exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        activity.startTimeMillis = calendar.getTimeInMillis();
        activity.startTimeText.setText(FormatUtils.formatTime(activity.startTimeMillis));
        dialog.dismiss();
    }
}
