/*
 * Builds the sheet from fields the caller sets before showing it. groupName fills the name box,
 * and selectedIndex chooses the checked colour, with -1 meaning a new group. onCreateView adds one
 * SegmentButton per entry of GROUP_COLORS to the RadioGroup, tints each with its colour, gives it
 * its index as id, and then posts a scroll to run after layout. The cancel, done, delete and
 * colour click listeners each receive this fragment; GroupEditCallback declares no methods.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.garraren.maps.batchgeocode.R;

import common.ActionClickListener;
import common.CloseClickListener;
import common.ColorTints;
import common.ConfirmClickListener;
import common.DialogShowListener;
import common.ImageRequests;
import common.ScrollRunnable;
import common.SegmentButton;
import common.GroupRadioClickListener;

import app.core.MarkerGroupRegistry;

/**
 * Bottom sheet for naming a group and choosing its colour from MarkerGroupRegistry.GROUP_COLORS. An
 * existing group can also be deleted here.
 */
public class BottomFragmentGroupEdit extends BottomSheetDialogFragment
{
    @Bind( R.id.radioGroupSelectGroup )
    public RadioGroup radioGroup;
    @Bind( R.id.iv_cancel )
    public TextView cancel;
    @Bind( R.id.iv_done )
    public TextView done;
    @Bind( R.id.edit_groupName )
    public EditText groupNameView;
    @Bind( R.id.fbsse_btn_delete )
    public MaterialButton btnDelete;
    @Bind( R.id.hscroll )
    public HorizontalScrollView horizontalScrollView;
    /**
     * Initial text of the name box; null shows as an empty box.
     */
    public String       groupName;
    /**
     * Index into GROUP_COLORS of the colour to check, or -1 for a new group. onCreateView uses -1
     * to hide delete and then turns it into 0, so the first colour starts checked.
     */
    public int          selectedIndex;
    public static final int DEFAULT_VALUE = 0;

    public interface GroupEditCallback
    {

    }

    public GroupEditCallback listener;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        try
        {
            // A recreated instance (non-null savedInstanceState) is dismissed at once, because
            // recreation goes through the no-argument constructor and the caller-set fields come
            // back at their defaults. Any exception from dismiss is swallowed.
            if ( savedInstanceState != null )
            {
                dismiss();
            }
        }
        catch ( Exception e )
        {
        }
        int style = STYLE_NORMAL;
        setStyle( style, R.style.AppBottomSheetDialogTheme );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_bottom_sheet_dialog_group_edit, container, false );
        ButterKnife.bind( this, view );
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnShowListener( new DialogShowListener( 1 ) );

        cancel.setOnClickListener( new CloseClickListener( 2, BottomFragmentGroupEdit.this ) );
        done.setOnClickListener( new ConfirmClickListener( 3, this ) );
        int groupCount = MarkerGroupRegistry.INSTANCE.groups.size();
        // Delete is hidden for a new group and whenever only one group exists, so the last group
        // cannot be removed from here. For example, with groups.size() equal to 1, editing group 0
        // shows no delete button.
        if ( selectedIndex == -1 || groupCount == 1 )
        {
            btnDelete.setVisibility( View.GONE );
        }
        btnDelete.setOnClickListener( new ActionClickListener( 4, this ) );

        // Must come after the delete check, which needs the -1 to tell a new group apart.
        if ( selectedIndex == -1 )
        {
            selectedIndex = 0;
        }

        groupNameView.setText( groupName == null ? "" : groupName );

        // Each button's id is its colour index i, so the checked id of radioGroup maps straight
        // back to a GROUP_COLORS entry.
        for ( int i = 0; i < MarkerGroupRegistry.GROUP_COLORS.length; i++ )
        {
            SegmentButton button = new SegmentButton( getContext(), null );
            button.setButtonDrawable( null );
            // Padding is given in raw pixels while width and height go through dpToPx. The 50 dp
            // square therefore scales with screen density, but the padding does not.
            button.setPadding( 16, 26, 16, 16 );
            button.setGravity( Gravity.CENTER );

            Drawable drawable = getResources().getDrawable( R.drawable.ic_action_pin_drop );
            button.setCompoundDrawablesWithIntrinsicBounds( null, drawable, null, null );
            // setCompoundDrawableTintList needs API 23; below it every pin keeps the drawable's
            // own colour.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                int color = MarkerGroupRegistry.GROUP_COLORS[i];
                button.setCompoundDrawableTintList( ColorTints.tintList( getResources(), color ) );
            }
            button.setBackgroundResource( R.drawable.txt_segmented_notselected );
            button.setWidth( ImageRequests.dpToPx( getContext(), 50 ) );
            button.setHeight( ImageRequests.dpToPx( getContext(), 50 ) );
            button.setId( i );
            radioGroup.addView( button );
            button.setOnClickListener(new GroupRadioClickListener( 0, BottomFragmentGroupEdit.this,button) );

            // Sets both the checked state and the selected background, because the background here
            // is not driven by the checked state.
            if ( i == selectedIndex )
            {
                button.setChecked( true );
                button.setBackgroundResource( R.drawable.txt_segmented_selected );
            }
        }
        // post defers the scroll until the buttons have been laid out and their positions are
        // known.
        horizontalScrollView.post( new ScrollRunnable( 2, this ) );

        return view;
    }

}
