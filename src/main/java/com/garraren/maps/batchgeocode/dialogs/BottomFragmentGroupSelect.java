/*
 * Shows every group from MarkerGroupRegistry as a tinted, labelled SegmentButton in a horizontal
 * RadioGroup so the user can pick one. The caller sets selectedGroupId before the view is built.
 * onCreateView checks the button whose group id matches and remembers its list position, so a
 * posted runnable can scroll to it after layout. Clicks go to GroupSelectClickListener, which
 * receives the button and the same group list used to build the buttons; GroupSelectCallback
 * carries the chosen group id.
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
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;

import common.ActionClickListener;
import common.ColorTints;
import common.ConfirmClickListener;
import common.DialogShowListener;
import common.GroupSelectClickListener;
import common.ImageRequests;
import common.ScrollToSelectionRunnable;
import common.SegmentButton;

import app.core.ItemState;
import app.core.MarkerGroupRegistry;

public class BottomFragmentGroupSelect extends BottomSheetDialogFragment
{
    @Bind( R.id.radioGroupSelectGroup )
    public RadioGroup radioGroup;
    @Bind( R.id.iv_cancel )
    public TextView cancel;
    @Bind( R.id.iv_done )
    public TextView done;
    @Bind( R.id.hscroll )
    public HorizontalScrollView horizontalScrollView;
    public static final int DEFAULT_VALUE = 0;

    public interface GroupSelectCallback
    {
        void onGroupSelected( int groupId );
    }

    /**
     * Compared against the group id (ItemState.position), not a list position. -1 is replaced by 0 in
     * onCreateView.
     */
    public int selectedGroupId;
    public GroupSelectCallback listener;

    public BottomFragmentGroupSelect()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState )
    {
        // A recreated sheet is closed straight away, because recreation leaves selectedGroupId and
        // listener at their defaults; exceptions from dismiss are swallowed.
        super.onCreate( savedInstanceState );
        try
        {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_bottom_sheet_dialog_group_select, container, false );
        ButterKnife.bind( this, view );
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnShowListener( new DialogShowListener( 1 ) );

        cancel.setOnClickListener( new ConfirmClickListener( 4, BottomFragmentGroupSelect.this ) );
        done.setOnClickListener( new ActionClickListener( 5, BottomFragmentGroupSelect.this ) );
        // startIndex stays 0 when no group matches, so the scroll then targets the first button.
        int defaultIndex = 0;

        int startIndex = defaultIndex;
        if ( selectedGroupId == -1 )
        {
            selectedGroupId = defaultIndex;
        }
        // Button ids are list positions while the selection is by group id. For example, groups
        // with ids 0, 2 and 5 and a selectedGroupId of 5 check the third button and set startIndex
        // to 2.
        ArrayList<ItemState> groups = MarkerGroupRegistry.INSTANCE.getGroups();
        for ( int i = 0; i < groups.size(); i++ )
        {
            ItemState group  = groups.get( i );
            SegmentButton   button = new SegmentButton( getContext(), null );
            button.setButtonDrawable( null );
            button.setPadding( 16, 26, 16, 16 );
            button.setGravity( Gravity.CENTER );
            button.setTextColor( getResources().getColor( R.color.bluetooltip ) );
            Drawable drawable = getResources().getDrawable( R.drawable.ic_action_pin_drop );
            button.setCompoundDrawablesWithIntrinsicBounds( null, drawable, null, null );
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                // The tint comes from the colour index MarkerGroupRegistry ties to groupId, so a group
                // keeps its colour whatever its list position.
                int color      = MarkerGroupRegistry.INSTANCE.colorIndexOf( group.position );
                button.setCompoundDrawableTintList( ColorTints.tintList( getResources(), color ) );
            }
            button.setBackgroundResource( R.drawable.txt_segmented_notselected );
            button.setWidth( ImageRequests.dpToPx( getContext(), 100 ) );
            button.setHeight( ImageRequests.dpToPx( getContext(), 80 ) );
            // Two lines let a long group name wrap inside the 100 by 80 dp button instead of
            // widening it.
            button.setMaxLines( 2 );
            button.setText( group.name );
            button.setId( i );
            radioGroup.addView( button );
            button.setOnClickListener(new GroupSelectClickListener( BottomFragmentGroupSelect.this,
                    button, groups) );
            // Sets both the checked state and the selected background, since the selected look is
            // a separate drawable.
            if ( group.position == selectedGroupId )
            {
                button.setChecked( true );
                startIndex = i;
                button.setBackgroundResource( R.drawable.txt_segmented_selected );
            }
        }
        // post delays the scroll until the RadioGroup has laid out the buttons, so the offset of
        // button startIndex is known.
        horizontalScrollView.post( new ScrollToSelectionRunnable( startIndex, 0, this ) );

        return view;
    }
}
