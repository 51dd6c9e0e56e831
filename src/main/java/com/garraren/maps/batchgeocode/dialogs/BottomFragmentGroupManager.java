/*
 * Lists marker groups in a bottom sheet and opens the group edit sheet to add or change one. Each
 * time the view is built, it zeroes every group's status and then adds one per marker in
 * MapMarkerStore before handing the list to a GroupAdapter. showGroupEdit takes a group index, or
 * -1 for a new group, prepares a BottomFragmentGroupEdit and adds it through the host activity's
 * fragment manager, so onAttach must already have set host.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import common.AddGroupClickListener;
import common.CloseClickListener;
import common.DialogShowListener;
import common.GroupItemClickListener;

import app.core.GroupAdapter;
import app.core.GroupBinder;
import app.core.GroupView;
import app.core.ItemState;
import app.core.MapMarkerStore;
import app.core.MarkerGroupRegistry;
import app.core.MarkerRecord;

public class BottomFragmentGroupManager extends BottomSheetDialogFragment
{
    @Bind( R.id.iv_done )
    public TextView         done;
    @Bind( R.id.rr_btn_addgroup )
    public MaterialButton  addGroup;
    @Bind( R.id.lv_groupList )
    public ListView         listView;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Null until onAttach runs; onCreateView casts it to GroupView and showGroupEdit reads its
     * fragment manager.
     */
    public FragmentActivity host;

    public interface GroupManagerCallback
    {

    }

    public long lastGroupId;
    public GroupManagerCallback listener;

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState )
    {
        // dialog built with this fragment's theme
        return new BottomSheetDialog( getActivity(), getTheme() );
    }

    @Override
    public void onAttach( Activity activity )
    {
        // The cast throws ClassCastException unless the activity is a FragmentActivity. showGroupEdit
        // relies on host for the fragment manager.
        host = (FragmentActivity) activity;
        super.onAttach( activity );
    }

    public BottomFragmentGroupManager()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        try
        {
            // A recreated instance is dismissed at once, since its state is not restored; an
            // exception from dismiss is ignored.
            if ( savedInstanceState != null )
            {
                dismiss();
            }
        }
        catch ( Exception e )
        {
        }
        // Runs before onCreateDialog, so getTheme() there already returns this theme.
        int style = STYLE_NORMAL;
        setStyle( style, R.style.AppBottomSheetDialogTheme );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_bottom_sheet_dialog_group_manager, container, false );
        ButterKnife.bind( this, view );
        Window window = getDialog().getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnShowListener( new DialogShowListener( 2 ) );


        done.setOnClickListener( new CloseClickListener( 3, BottomFragmentGroupManager.this ) );

        try
        {
            // The first pass zeroes every group's status, so counts do not pile up each time the
            // view is rebuilt.
            Iterator it = MarkerGroupRegistry.INSTANCE.groups.entrySet().iterator();
            while ( it.hasNext() )
            {
                Map.Entry<Integer, ItemState> entry = (Map.Entry) it.next();
                entry.getKey();
                ItemState group = entry.getValue();
                group.status = 0;
            }

            // The second pass adds one per marker to its group's status. For example, markers in
            // groups 1, 1 and 3 give group 1 a status of 2, group 3 a status of 1, and all others
            // 0. A groupId with no entry makes the increment throw; the catch reports that to
            // Crashlytics and keeps the counts made so far.
            Collection<MarkerRecord> records = MapMarkerStore.getInstance().getMarkers();
            for ( MarkerRecord record : records )
            {
                ItemState group = MarkerGroupRegistry.INSTANCE.groups.get( record.groupId );
                group.status++;
            }
        }
        catch ( Exception e )
        {
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        // One adapter is shared by the add-group listener, the GroupBinder and the row click
        // listener, so all three act on the same list.
        final GroupAdapter adapter = new GroupAdapter( getContext(), R.layout.group_manager_row );
        addGroup.setOnClickListener( new AddGroupClickListener( this, adapter ) );

        // the host activity removes a group whose delete icon is tapped
        adapter.listener = new GroupBinder( (GroupView) host, adapter );
        listView.setAdapter( adapter );
        listView.setClickable( true );

        listView.setOnItemClickListener(new GroupItemClickListener(this,adapter) );
        return view;
    }

    public final void showGroupEdit(int groupIndex,GroupAdapter adapter)
    {
        FragmentManager fragmentManager = null;
        try
        {
            fragmentManager = host.getSupportFragmentManager();
            // The tag check stops a second edit sheet from being added while one with "tag_bfgm"
            // is already present.
            if ( fragmentManager.findFragmentByTag( "tag_bfgm" ) != null )
            { //already added
                return;
            }
            String  groupName = null;
            int     selectedIndex = -1;
            // A new group's proposed name is groupPrefix, a space, and the current value of
            // nextId. For example, prefix P and nextId 4 give "P 4". nextId is only read here, not
            // advanced.
            if ( groupIndex == -1 )
            {
                groupName = MarkerGroupRegistry.groupPrefix + " " +
                            MarkerGroupRegistry.INSTANCE.nextId.get();
            }
            else
            {
                ItemState group = MarkerGroupRegistry.INSTANCE.getGroupAt( groupIndex );
                // For an existing group, count becomes the colour index and name becomes the box
                // text. selectedIndex stays -1 only for a new group, which the edit sheet uses to
                // hide delete.
                selectedIndex = group.count;
                groupName = group.name;
            }

            BottomFragmentGroupEdit edit = new BottomFragmentGroupEdit();
            BottomFragmentGroupManager$GroupEditCallbackImpl cb = new BottomFragmentGroupManager$GroupEditCallbackImpl(
                    groupIndex, adapter, BottomFragmentGroupManager.this );
            edit.groupName = groupName;
            edit.selectedIndex = selectedIndex;
            edit.listener = cb;
            // Adding with a tag and no container shows the edit dialog above this sheet. commit
            // throws IllegalStateException once the activity's state has been saved, and the catch
            // drops it, so the request does nothing.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // 1 is the add operation
            ft.add( edit, "tag_bfgm" );
            ft.commit();
        }
        catch ( IllegalStateException e )
        {

        }
    }

}
