/*
 * Click handler that reads the hour and minute from the time picker inside rootView and stores
 * that time, on today's date, as epoch seconds in the edit sheet's start or end field. It shows
 * the value in the matching label, then dismisses the dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TimePicker;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.dialogs.BottomFragmentStopEdit;

import java.util.Calendar;

public class StopTimeClickListener implements View.OnClickListener {
    public final BottomFragmentStopEdit sheet;
    public final View rootView;
    /**
     * True writes sheet.started and tw_start; false writes sheet.ended and tw_end.
     */
    public final boolean isStart;
    public final AlertDialog dialog;

    public StopTimeClickListener(BottomFragmentStopEdit sheet, View rootView, boolean isStart, AlertDialog dialog) {
        this.sheet = sheet;
        this.rootView = rootView;
        this.isStart = isStart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TimePicker picker = (TimePicker) this.rootView.findViewById(R.id.starttime_time_picker);
        Calendar calendar = Calendar.getInstance();
        // Seconds keep the current value: picking 14:30 at 09:12:45 gives 14:30:45 today.
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour().intValue());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute().intValue());


        if (isStart) {
            // Dividing by 1000 drops the milliseconds, so the stored value is whole seconds since
            // the epoch.
            sheet.started = calendar.getTimeInMillis() / 1000;
            sheet.tw_start.setText(FormatUtils.formatTimeSeconds(sheet.started));
        } else {
            sheet.ended = calendar.getTimeInMillis() / 1000;
            sheet.tw_end.setText(FormatUtils.formatTimeSeconds(sheet.ended));
        }


        this.dialog.dismiss();
    }
}
