/*
 * Dialog that shows the totals of a RoutePlanState: drive time, distance, a total time that adds a
 * per-stop visit allowance, and, for an optimized plan, a "you saved" line. Everything is filled
 * once in onCreateView from the summary passed to the constructor. The button only dismisses the
 * dialog.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

public class RouteSummaryDialog extends DialogFragmentBase
{
    public FloatingTextButton BtnDone;
    public RoutePlanState summary;

    /**
     * Without a summary, onCreateView returns the layout with only the button wired.
     */
    public RouteSummaryDialog()
    {
    }

    public RouteSummaryDialog(RoutePlanState inputSummary)
    {
        summary = inputSummary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A dialog restored from a saved state is closed right away.
        if (savedInstanceState != null)
        {
            try { this.dismiss(); }
            catch(Exception ignore) {}
        }
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_route_summary, container, false);

        BtnDone = (FloatingTextButton) v.findViewById(R.id.rs_btn);

        BtnDone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { dismiss(); } } );

        if (summary == null)
            return v;

        String dis = FormatUtils.formatDistance(summary.routeCount);

        int stopCount = summary.routeOrder.size();
        int minutesPerStop = 2;
        String tt = "";

        try
        {
            // A missing preference yields the default "2"; a non-numeric value leaves
            // minutesPerStop at 2, because the assignment happens only after parseInt succeeds.
            String minutes = Preferences.getString(getContext(), "preferenceVisitTimeMinutes", Integer.toString(minutesPerStop));
            minutesPerStop = Integer.parseInt(minutes);
        }
        catch(Exception ignore) {}

        // Minutes are multiplied by 60, so 5 stops at 2 minutes give 600, which is added to
        // summary.stopCount to form the total passed to formatDuration.
        int totalMinutesSpentAtStops = stopCount * minutesPerStop * 60;

        // add time spent on stops as well ..
        int totalTime = totalMinutesSpentAtStops + summary.stopCount;
        tt = FormatUtils.formatDuration(totalTime);
        // summary.stopCount alone is shown as the drive time.
        String driveTime = FormatUtils.formatDuration(summary.stopCount);

        TextView tvtt = v.findViewById(R.id.rs_travel_time);
        tvtt.setText(driveTime);

        TextView tvdis = v.findViewById(R.id.rs_travel_distance);
        tvdis.setText(dis);

        tvdis = v.findViewById(R.id.rs_total_time);
        tvdis.setText(tt);

        TextView tvsaved = v.findViewById(R.id.rs_you_saved);
        if(summary.optimized == false)
        {
            tvsaved.setVisibility(View.GONE);
        }
        else {
            String savedMinutesText = "";

            if (summary.visitCount > 0) {
                // Difference between visitCount and stopCount: 3000 and 2400 give 600.
                int savedMinutes = summary.visitCount - summary.stopCount;

                if (summary.visitCount > 0) {
                    // stopCount as a truncated percentage of visitCount, with the remainder to 100
                    // shown. With 2400 of 3000 the ratio is 80, so percentIncrease is 20 and the
                    // text ends with (20%); below 10 the percentage is left out.
                    double fracCount = (double) summary.stopCount / summary.visitCount * 100;
                    int priorRoutePlannedTime = (int) fracCount;
                    int percentIncrease = 100 - priorRoutePlannedTime;


                    if (percentIncrease >= 10) {
                        // (XX% better)
                        savedMinutesText = String.format("%s %s (%d%%)",
                                getResources().getString(R.string.you_saved),
                                FormatUtils.formatDuration(savedMinutes),
                                percentIncrease
                                );
                    } else {
                        savedMinutesText = String.format("%s %s",
                                getResources().getString(R.string.you_saved),
                                FormatUtils.formatDuration(savedMinutes));
                    }
                }

                // The line appears only when the difference is positive; otherwise, or when
                // visitCount is 0, it is hidden.
                if (savedMinutes > 0) {
                    tvsaved.setVisibility(View.VISIBLE);
                    tvsaved.setText(savedMinutesText);
                } else {
                    tvsaved.setVisibility(View.GONE);
                }
            } else {
                tvsaved.setVisibility(View.GONE);
            }
        }

        // Runs only when a summary exists, since the early return above skips it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


        return v;
    }

}
