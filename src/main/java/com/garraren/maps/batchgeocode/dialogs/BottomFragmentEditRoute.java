/*
 * Collects a route's name, description and date in a bottom sheet, where the date can be today,
 * tomorrow, or one picked from a calendar. onCreateView binds the views, attaches the button,
 * calendar, radio and show listeners, computes todayDate and tomorrowDate, and picks create or
 * update mode from initialName, which the caller sets before the view is built. selectedDate is
 * the shared state: updateDateSelection shows it as a checked radio or a custom date label, and
 * updateNameHint uses it for an empty name's hint. RouteSaveListener is the callback type for the
 * finished name, description and date.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.garraren.maps.batchgeocode.R;

import java.util.Calendar;
import java.util.Date;

import common.ActionClickListener;
import common.DatePickListener;
import common.DateUtils;
import common.DismissClickListener;
import common.SheetShowListener;
import common.TodayCheckListener;
import common.TomorrowCheckListener;

public class BottomFragmentEditRoute extends BottomSheetDialogFragment
{
    @Bind( R.id.radio_today )
    public RadioButton radioToday;
    @Bind( R.id.radio_tommorow )
    public RadioButton radioTommorow;
    @Bind( R.id.fbsd_btn_positive )
    public MaterialButton btnPositive;
    @Bind( R.id.fbsd_btn_negative )
    public MaterialButton btnNegative;
    @Bind( R.id.editTextTitle )
    public EditText nameTxt;
    @Bind( R.id.editTextDesc )
    public EditText descTxt;
    @Bind( R.id.txt_customdate )
    public TextView customDate;
    @Bind( R.id.ll_showCalendar )
    public LinearLayout showCalendar;

    /**
     * When null, the sheet opens in create mode with today's date and a date-based name hint. When
     * set, it fills the name box and the button reads update. It must be assigned before
     * onCreateView runs.
     */
    public String initialName;
    public Date todayDate;
    public Date tomorrowDate;
    public static final int DEFAULT_VALUE = 0;
    public interface RouteSaveListener
    {
        void onRouteSaved(String name, String description, Date date);
    }

    /**
     * The date the sheet currently shows; updateDateSelection and updateNameHint both read it.
     */
    public Date selectedDate= null;

    public RouteSaveListener listener;

    public BottomFragmentEditRoute()
    {

    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // setStyle only affects a dialog that has not been created yet, which is why it runs in
        // onCreate.
        int         style = STYLE_NORMAL;
        setStyle( style, R.style.AppBottomSheetDialogTheme );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {

        View view = inflater.inflate( R.layout.fragment_bottom_sheet_dialog_edit_route, container, false );
        ButterKnife.bind( this, view );
        btnPositive.setOnClickListener( new ActionClickListener( 2, this ) );
        btnNegative.setOnClickListener( new DismissClickListener( 1, this ) );

        showCalendar.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The picker opens on the current day, not on selectedDate. Calendar.MONTH is
                // zero-based, as DatePickerDialog expects, so it passes straight through.
                final Calendar  c     = Calendar.getInstance();
                int             mDay  = c.get( Calendar.DAY_OF_MONTH );
                int             mMonth = c.get( Calendar.MONTH );
                int             mYear = c.get( Calendar.YEAR );
                DatePickerDialog picker = new DatePickerDialog( getContext(),
                        new DatePickListener( BottomFragmentEditRoute.this ),
                        mYear, mMonth, mDay );
                picker.show();
            }
        } );
        radioToday.setOnCheckedChangeListener( new TodayCheckListener( this ) );

        radioTommorow.setOnCheckedChangeListener( new TomorrowCheckListener( this ) );

        // getDialog() is already available here because a DialogFragment builds its dialog before
        // it asks for the content view. The animation style applies to this dialog's window only.
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnShowListener( new SheetShowListener( this ) );

        // tomorrowDate is one calendar day after now at the same time of day. For example, 18:30
        // on the 31st becomes 18:30 on the 1st of the next month, because Calendar.add rolls the
        // month over.
        todayDate = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date() );
        cal.add( Calendar.DATE, 1 );
        tomorrowDate = cal.getTime();

        // Create mode leaves the name empty and shows a hint built from today's date; update mode
        // puts initialName in the box instead.
        if ( initialName == null )
        {
            selectedDate = todayDate;
            nameTxt.setHint( DateUtils.dateHint( todayDate, getContext() ) );
            btnPositive.setText( R.string.create_route );
        }
        else
        {
            btnPositive.setText( R.string.update_map );
            nameTxt.setText( initialName );
        }
        // Runs after selectedDate has been set for create mode, so the matching radio is checked
        // from the first frame.
        updateDateSelection();
        // Radio labels take the form "<today string>, <formatted date>" through the "%s, %s"
        // pattern.
        radioToday.setText( String.format( "%s, %s",
                getContext().getResources().getString( R.string.today ),
                DateUtils.formatDate( todayDate) ) );
        Date tomorrow = new Date();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.setTime( tomorrow );
        tomorrowCal.add( Calendar.DATE, 1 );
        tomorrowDate = tomorrowCal.getTime();
        radioTommorow.setText( String.format( "%s, %s",
                getContext().getResources().getString( R.string.tommorow ),
                DateUtils.formatDate( tomorrowDate ) ) );

        return view;
    }

    /**
     * isSameDay compares calendar days, so any time on today's date checks radioToday and any time
     * on tomorrow's date checks radioTommorow. Any other date is written to customDate, which is
     * made visible, and both radios are unchecked. The first two branches leave customDate as it
     * was.
     */
    public final void updateDateSelection()
    {
        if ( DateUtils.isSameDay( selectedDate, todayDate ) )
        {
            radioToday.setChecked( true );
        }
        else if ( DateUtils.isSameDay( selectedDate, tomorrowDate ) )
        {
            radioTommorow.setChecked( true );
        }
        else
        {
            customDate.setText( DateUtils.formatDate( selectedDate ) );
            customDate.setVisibility( View.VISIBLE );
            radioToday.setChecked( false );
            radioTommorow.setChecked( false );
        }
    }

    /**
     * Replaces the hint only while the name box is empty, so a typed name is never overwritten;
     * the hint then follows selectedDate.
     */
    public final void updateNameHint()
    {
        if ( nameTxt.getText().length() == 0 )
        {
            nameTxt.setHint( DateUtils.dateHint( selectedDate, getContext() ) );
        }
    }
}
