/*
 * Bottom-sheet dialog for editing one stop in the MapMarkerStore, picked by markerIndex.
 * onCreateView binds the views, loads the marker into them, and keeps its time-window bounds in
 * started and ended. The priority buttons write straight to the marker. The positive button writes
 * service time, description and the time window back, then notifies the listener and dismisses.
 * The delete button either cancels a new stop or asks for confirmation before deleting, and
 * showTimeDialog lets the user pick either time-window bound. markerIndex, listener and isNew must
 * be set before the view is created.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

import java.util.Calendar;

import core.DeleteCancelListener;
import core.DeleteConfirmListener;
import app.core.DialogFragmentBase;
import app.core.FormatUtils;
import app.core.MapMarkerStore;
import app.core.MarkerRecord;
import core.StopEditListener;
import app.core.StopTimeClickListener;
import core.StopTimeEmptyListener;
import app.core.PoiMeta;

public class BottomFragmentStopEdit extends DialogFragmentBase
{
    @Bind(R.id.fbsse_btn_prio_asap)
    public FloatingTextButtonWitdhExt btnAsap;

    @Bind(R.id.fbsse_btn_prio_normal)
    public FloatingTextButtonWitdhExt btnNormal;

    @Bind(R.id.fbsse_edit_service_time)
    public EditText serviceTime;

    @Bind(R.id.fbsse_btn_positive)
    public FloatingTextButtonWitdhExt btnPositive;

    @Bind(R.id.fbsse_btn_cancel)
    public FloatingTextButtonWitdhExt btnDelete;

    @Bind(R.id.fbsse_stop_title)
    public TextView title;

    @Bind(R.id.fbsse_stop_address)
    public TextView address;

    @Bind(R.id.fbsse_stop_desc)
    public EditText desc;

    @Bind(R.id.fbsse_img_prio)
    public ImageView prioImg;

    @Bind(R.id.fbsse_edit_time_window_start)
    public EditText tw_start;

    @Bind(R.id.fbsse_edit_time_window_end)
    public EditText tw_end;

    // time window bounds in seconds, 0 means "now" / "anytime"
    public long started;
    /**
     * Loaded from the marker's timing in onCreateView and copied back only by the positive button;
     * the time-picker listeners receive this sheet and work on these fields.
     */
    public long ended;

    public static final int ZERO = 0;

    /**
     * Id passed to MapMarkerStore.getMarkerById by every method here; when the lookup returns null
     * in onCreateView the sheet dismisses itself.
     */
    public int markerIndex = -1;

    /**
     * May stay null: cancel sends onCancelled and the positive button sends onSaved only when it
     * is set.
     */
    public StopEditListener listener;

    /**
     * When true the delete button becomes a plain cancel with no confirmation dialog.
     */
    public boolean isNew;

    public BottomFragmentStopEdit()
    {
        getClass().getSimpleName();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(final Dialog dialog, int style)
    {
    }

    /**
     * Notifies before dismissing, so the listener still sees the open sheet.
     */
    public final void cancel()
    {
        if (listener != null)
        {
            listener.onCancelled();
        }
        dismiss();
    }

    /**
     * Restyles the two buttons as opposites: the chosen one gets the accent background with white
     * text and the other the reverse. The ASAP button also swaps its icon, and the header image
     * follows the choice.
     */
    public final void setPriority(boolean asap)
    {
        btnAsap.setBackgroundColor(asap ? getResources().getColor(R.color.amzColor) : getResources().getColor(R.color.white));
        btnAsap.setTitleColor(asap ? getResources().getColor(R.color.white)  : getResources().getColor(R.color.amzColor));
        btnAsap.setLeftIconDrawable(asap ? getResources().getDrawable(R.drawable.ic_action_priority_high_white) : getResources().getDrawable(R.drawable.ic_action_priority_high_amz));

        btnNormal.setBackgroundColor(!asap ? getResources().getColor(R.color.amzColor) : getResources().getColor(R.color.white));
        btnNormal.setTitleColor(!asap ? getResources().getColor(R.color.white) : getResources().getColor(R.color.amzColor));

        prioImg.setBackground(asap ? getResources().getDrawable(R.drawable.ic_action_priority_high) : getResources().getDrawable(R.drawable.ic_action_priority_high_amz));

        // The priority is written to the stored marker at once rather than on save, so it stays
        // even if the sheet is later cancelled.
        MarkerRecord var = MapMarkerStore.getInstance().getMarkerById(markerIndex);

        // 1 = ASAP, 0 = normal
        if (asap)
        {
            var.priority = 1;
        }
        else
        {
            var.priority = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A recreated fragment gets default field values (markerIndex -1, no listener), so a
        // restored sheet dismisses itself; any exception from dismiss is ignored.
        if (savedInstanceState != null)
        {
            try
            {
                this.dismiss();
            }
            catch (Exception ex)
            {
            }
        }
        int theme = R.style.AppBottomSheetDialogTheme;
        // Only the theme is overridden.
        setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_stop_edit, container, false);

        ButterKnife.bind(this, v);

        btnPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving reads the marker again by id and changes that stored record in place.
                MarkerRecord var = MapMarkerStore.getInstance().getMarkerById(markerIndex);

                PoiMeta timing = var.timing;

                // The service time falls back to 2 when the text is not a number or is negative.
                // For example "15" gives 15, while "-5" and "abc" both give 2.
                int sec = 2;
                final String newText = serviceTime.getText().toString();
                try
                {
                    sec = Integer.parseInt(newText.toString());

                    if (sec < 0 || sec >= Integer.MAX_VALUE)
                    {
                        sec = 2;
                    }
                }
                catch (Exception e)
                {
                    sec = 2;
                }
                timing.serviceTimeMin = sec;
                var.setDescription(desc.getText().toString());
                // started and ended may have been changed by the time dialogs since loading, so
                // these copy the edited bounds.
                var.timing.timeWindowStart = started;
                var.timing.timeWindowEnd = ended;

                if (listener != null)
                {
                    listener.onSaved();
                }

                dismiss();
            }
        });

        if (isNew)
        {
            if (btnDelete != null)
            {
                btnDelete.setTitle(getResources().getString(R.string.cancel));
            }
        }

        btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isNew)
                {
                    BottomFragmentStopEdit.this.cancel();
                }
                else
                {

                    // The id is captured now and handed to the confirm listener, which does the
                    // deletion; the cancel listener only receives the sheet.
                    int markerId = markerIndex;
                    MapMarkerStore.getInstance().getMarkerById(markerId);

                    AlertDialog.Builder builder = new AlertDialog
                            .Builder(BottomFragmentStopEdit.this.getContext());

                    builder.setMessage(getContext().getResources().getString(R.string.do_you_really_want_to_delete_the_marker))
                            .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(BottomFragmentStopEdit.this, markerId))
                            .setNegativeButton(android.R.string.cancel, new DeleteCancelListener(BottomFragmentStopEdit.this));

                    builder.create().show();
                }
            }
        });

        btnAsap.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setPriority(true);
            }
        });

        btnNormal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setPriority(false);
            }
        });

        // The signed flag lets a minus sign be typed; the save handler replaces negative values
        // with 2.
        serviceTime.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        MarkerRecord stop = MapMarkerStore.getInstance().getMarkerById(markerIndex);

        if (stop == null)
        {
            this.dismiss();
        }
        else
        {
            // Sets up the button styles from the stored value; this also writes the same priority
            // back to the marker.
            setPriority(stop.priority == 1);
            title.setText(stop.getTitle());

            // An empty description leaves the edit field as the layout defines it, and an empty
            // address hides its row entirely.
            if (!stop.getDescription().isEmpty())
            {
                desc.setText(stop.getDescription());
            }

            if (!stop.getAddress().isEmpty())
            {
                address.setText(stop.getAddress());
            }
            else
            {
                address.setVisibility(View.GONE);
            }

            serviceTime.setText(String.valueOf(stop.timing.serviceTimeMin));

            started = stop.timing.timeWindowStart;
            ended = stop.timing.timeWindowEnd;

            // A zero bound is shown as the "now" or "anytime" label instead of a formatted time.
            if (started == 0)
            {
                tw_start.setText(getResources().getString(R.string.now));
            }
            else
            {
                tw_start.setText(FormatUtils.formatTimeSeconds(stop.timing.timeWindowStart));
            }

            if (ended == 0)
            {
                tw_end.setText(getResources().getString(R.string.anytime));
            }
            else
            {
                tw_end.setText(FormatUtils.formatTimeSeconds(stop.timing.timeWindowEnd));
            }

        }

        getDialog().setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Runs after the dialog is shown, when the bottom-sheet container exists, and
                // forces it fully expanded.
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // expand the bottom sheet fully once shown
                View bottomSheet = d.findViewById
                        (R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        // Both time fields open the same picker; the boolean tells it whether the start or the end
        // bound is being edited.
        tw_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimeDialog(BottomFragmentStopEdit.this, true);
            }
        });

        tw_end.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimeDialog(BottomFragmentStopEdit.this, false);
            }
        });

        return v;
    }

    /**
     * Builds the AlertDialog first so the two button listeners can hold it and close it. The empty
     * button stores the no-limit value and the set button stores the picked time, both through
     * this sheet.
     */
    public static void showTimeDialog(final BottomFragmentStopEdit sheetDialog, boolean isStarted)
    {
        int version = Build.VERSION.SDK_INT;

        LayoutInflater linf = LayoutInflater.from(sheetDialog.getContext());

        final View v = linf.inflate(R.layout.time_picker_tw, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(sheetDialog.getContext());

        final AlertDialog timePickerDialog = alert.create();

        v.findViewById(R.id.date_time_set_empty).setOnClickListener(new StopTimeEmptyListener(sheetDialog, v, isStarted, timePickerDialog));

        v.findViewById(R.id.date_time_set).setOnClickListener(new StopTimeClickListener(sheetDialog, v, isStarted, timePickerDialog));

        // The empty button is labelled "set now" for the start and "set anytime" for the end,
        // matching the zero meaning shown in the fields.
        if (isStarted)
        {
            ((Button) v.findViewById(R.id.date_time_set_empty)).setText((sheetDialog.getResources().getString(R.string.set_now)));
            if (sheetDialog.started != 0)
            {

                Calendar time = Calendar.getInstance();
                // Stored bounds are seconds, so they are scaled to milliseconds and read in the
                // device's time zone. For example, started=5400 becomes 5,400,000 ms, which is
                // 01:30 when the zone is UTC.
                time.setTimeInMillis(sheetDialog.started * 1000);

                // TimePicker.setHour and setMinute exist only from API 23, so the preset is
                // applied only there; older devices show the picker's default time.
                if (version < 23)
                {
                }
                else
                {
                    ((TimePicker) v.findViewById(R.id.starttime_time_picker)).setHour(time.get(Calendar.HOUR_OF_DAY));
                    ((TimePicker) v.findViewById(R.id.starttime_time_picker)).setMinute(time.get(Calendar.MINUTE));
                }
            }
        }
        else
        {
            ((Button) v.findViewById(R.id.date_time_set_empty)).setText((sheetDialog.getResources().getString(R.string.set_anytime)));
            // The end bound presets the same picker view id as the start bound, and it is only
            // preset when a non-zero end is stored.
            if (sheetDialog.ended != 0)
            {
                if (version < 23)
                {
                }
                else
                {

                    Calendar time = Calendar.getInstance();
                    time.setTimeInMillis(sheetDialog.ended * 1000);

                    ((TimePicker) v.findViewById(R.id.starttime_time_picker)).setHour(time.get(Calendar.HOUR_OF_DAY));
                    ((TimePicker) v.findViewById(R.id.starttime_time_picker)).setMinute(time.get(Calendar.MINUTE));

                }
            }
        }

        // The custom layout with its attached listeners becomes the whole dialog content.
        timePickerDialog.setView(v);
        timePickerDialog.show();
    }
}
