/*
 * Edits a trip's start point, end point and start time, then returns all three to the caller.
 * Initial values come from the launching intent. Each address button opens
 * StartEndLocationListActivity with its own request code. onActivityResult stores the picked
 * GeoPoint and refreshes the matching text views. The time button opens a time picker dialog. Both
 * back paths go through returnResult with RESULT_OK, so leaving the screen always counts as
 * confirming.
 */
package com.garraren.maps.batchgeocode.search;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import java.util.Calendar;

import app.core.BaseActivity;
import app.core.FormatUtils;
import app.core.GeoPoint;
import app.core.Preferences;
import core.Tooltip;
import core.TooltipShowRunnable;
import core.TimePickerConfirmListener;

public class StartEndLocationActivity extends BaseActivity {
    public static final int initialState = 0;

    public ImageView backButton=null;
    public FloatingTextButton startAddressButton;
    public FloatingTextButton endAddressButton;
    public FloatingTextButton startTimeButton;
    /**
     * Forwarded as "ADDRESS" to the location list activity whenever it is set.
     */
    public Address selectedAddress = null;



    public TextView startAddressText;
    public TextView endAddressText;
    public TextView startAddressSubText;
    public TextView endAddressSubText;
    public TextView startTimeText;

    /**
     * Zero means no start time chosen: the time text is filled only when it is nonzero, yet it is
     * still returned.
     */
    public long startTimeMillis=0;
    public GeoPoint startItem = null;
    public GeoPoint endItem = null;

    /**
     * Items are added only when non-null, so the caller must treat missing extras as unset.
     * EXTRA_TIME is always present, 0 when no time was chosen.
     */
    public final void returnResult() {
        Intent intent = new Intent();
        PendingIntent pendingIntent = intent.getParcelableExtra("pending_result");
        if (startItem!=null) {
            intent.putExtra("SEARCHITEMSTART", startItem);
        }
        if (endItem != null) {
            intent.putExtra("SEARCHITEMEND", endItem);
        }
        intent.putExtra("EXTRA_TIME", startTimeMillis);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no end is set yet, the start pick also becomes the end. For example, choosing a depot
        // as start with no end leaves both start and end on that depot, while a later start pick
        // leaves an existing end alone.
        if (requestCode==17) {//set start location
            if (resultCode==RESULT_OK) {
                // Assumes a RESULT_OK reply always carries a data intent.
                Bundle extras = data.getExtras();
                if (extras!=null) {
                    startItem = extras.getParcelable("SEARCHITEM");
                    startAddressText.setText(startItem.label);
                    startAddressSubText.setText(startItem.title);

                    if (endItem==null) {
                        endItem = extras.getParcelable("SEARCHITEM");
                        endAddressText.setText(endItem.label);
                        endAddressSubText.setText(endItem.title);
                    }
                }
            }
        } else if (requestCode==18) {//set end location
            if (resultCode==RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras!=null) {
                    endItem = extras.getParcelable("SEARCHITEM");
                    endAddressText.setText(endItem.label);
                    endAddressSubText.setText(endItem.title);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
         // Back returns the current values with RESULT_OK instead of cancelling, so edits are
         // never discarded.
         returnResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_end_location1);
        // Each value is optional; absent ones keep their defaults of null or 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedAddress = extras.getParcelable("ADDRESS");
            startItem = extras.getParcelable("SEARCHITEMSTART");
            endItem = extras.getParcelable("SEARCHITEMEND");
            startTimeMillis = extras.getLong("EXTRA_TIME", 0);
        }

        startAddressButton = findViewById(R.id.sel_btn_start_address);
        startAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartEndLocationActivity.this, StartEndLocationListActivity.class);
                if (selectedAddress != null)
                    intent.putExtra("ADDRESS", selectedAddress);
                // Request code 17 is what onActivityResult uses to route the reply to the start
                // point.
                startActivityForResult(intent, 17);
            }
        });

        // The tooltip is built and shown only when Preferences.shouldPrompt allows it for this
        // key.
        if (Preferences.shouldPrompt(this,"key_20200821_3_tt_sl",1)) {
            Tooltip.Builder builder = new Tooltip.Builder(startAddressButton);
            builder.text = builder.context.getText(R.string.set_start_location_tooltip);
            builder.textColor = ColorStateList.valueOf(getResources().getColor(R.color.white));
            builder.backgroundColor = getResources().getColor(R.color.lightbluetooltip);
            builder.offset = 30;
            builder.showArrow = true;
            builder.dismissOnOutsideTouch = true;
            Tooltip tooltip = new Tooltip(builder, null);
            // The layout and attach listeners are registered first, then the show step is posted
            // on the anchor so it runs after onCreate returns.
            if (!tooltip.popupWindow.isShowing()) {
                tooltip.contentView.getViewTreeObserver().addOnGlobalLayoutListener(tooltip.layoutListener);
                tooltip.anchorView.addOnAttachStateChangeListener(tooltip.attachStateListener);
                tooltip.anchorView.post(new TooltipShowRunnable(tooltip));
            }
        }

        endAddressButton = findViewById(R.id.sel_btn_end_address);
        endAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartEndLocationActivity.this, StartEndLocationListActivity.class);
                if (selectedAddress != null)
                    intent.putExtra("ADDRESS", selectedAddress);
                // Unlike the start button, this request adds IS_START set to true and uses request
                // code 18, which routes the reply to the end point.
                intent.putExtra("IS_START", true);
                startActivityForResult(intent, 18);
            }
        });
        startTimeButton = findViewById(R.id.sel_btn_starttime);
        startTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh view and dialog are built on every tap, so the picker always starts from
                // the current startTimeMillis.
                View dateTimeView = LayoutInflater.from(StartEndLocationActivity.this).inflate(R.layout.time_picker, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(StartEndLocationActivity.this);
                final AlertDialog alertDialog = builder.create();

                View button = dateTimeView.findViewById(R.id.date_time_set);
                // The set button is handled by TimePickerConfirmListener, which receives this
                // activity, the picker view and the dialog.
                button.setOnClickListener(new TimePickerConfirmListener((StartEndLocationActivity.this), dateTimeView, alertDialog));
                //Set initial time of time picker
                final Calendar calendar=Calendar.getInstance();
                // With no time chosen the picker starts from epoch 0 in the local time zone, which
                // is 00:00 in UTC.
                calendar.setTimeInMillis(startTimeMillis);
                // setHour and setMinute exist only from API 23, so below that the picker keeps its
                // own default time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    ((TimePicker)dateTimeView.findViewById(R.id.starttime_time_picker)).setHour(calendar.get(Calendar.HOUR_OF_DAY));
                    ((TimePicker)dateTimeView.findViewById(R.id.starttime_time_picker)).setMinute(calendar.get(Calendar.MINUTE));
                }
                alertDialog.setView(dateTimeView);
                alertDialog.show();
            }
        });
        backButton=(ImageView)findViewById(R.id.iv_searchlist_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        // These views are looked up in onCreate and used later by onActivityResult, so they are
        // set before any pick result can arrive.
        startTimeText = (TextView) findViewById(R.id.sel_tv_starttime);
        startAddressText = (TextView) findViewById(R.id.sel_tv_start_address);
        startAddressSubText = (TextView) findViewById(R.id.sel_tv_start_address2);
        endAddressText = (TextView) findViewById(R.id.sel_tv_end_address);
        endAddressSubText = (TextView) findViewById(R.id.sel_tv_end_address2);

        // Shows the values passed in by the caller so the screen opens with the current trip
        // settings.
        if (startItem != null) {
            startAddressText.setText(startItem.label);
            startAddressSubText.setText(startItem.title);

        }
        if (endItem != null) {
            endAddressText.setText(endItem.label);
            endAddressSubText.setText(endItem.title);
        }
        if (startTimeMillis!=0) {
            startTimeText.setText(FormatUtils.formatTime(startTimeMillis));
        }

    }


}
