/*
 * Shows a bottom sheet that lists the stops that were not geocoded, under a title made of a
 * resource string and a count, and passes its two button taps to a NotGeocodedListener. The caller
 * must set addresses, currentIndex and listener on the instance before showing it, because
 * onCreateView reads addresses directly and none of these fields is saved in the bundle. Only
 * stops with geocodeStatus 0 and a non-null address go into the list.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.List;

import common.DialogShowListener;
import common.NotGeocodedListener;
import common.Stop;

public class BottomFragmentScannedNotGocodedDialog extends BottomSheetDialogFragment
{
    /**
     * Receives onAddNow and onWillFix. It may stay null, and then both buttons do nothing.
     */
    public NotGeocodedListener listener;
    /**
     * Shown as the numerator of the title count. It is not compared with the size of addresses.
     */
    public int currentIndex;
    /**
     * Must be non-null before onCreateView runs, because its size is read there for the title and
     * the loop.
     */
    public ArrayList<Stop> addresses;

    @Override
    public void onAttach (Activity activity)
    {
        // the host activity must be a FragmentActivity
        final FragmentActivity dh = (FragmentActivity)activity;
        super.onAttach (activity);
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // The public fields are not kept in the bundle, so they are unset after recreation. dismiss() is
        // called then, and any exception from it is ignored.
        if (savedInstanceState != null)
        {
            try
            {
                this.dismiss ();
            }
            catch (Exception e) { }
        }
        // Only the theme changes.
        setStyle (STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate (R.layout.fragment_bottom_sheet_not_gecoded_dialog, container, false);
        // For example, with currentIndex 3 and five stops the title is the no-addresses text
        // followed by " 3/5". The denominator counts every stop, geocoded or not, while the list
        // below holds only the filtered ones.
        final String message = String.format ("%s %d/%d",
            this.getResources ().getString (R.string.no_addresses_found),
            this.currentIndex,
            this.addresses.size ());
        ((TextView)v.findViewById (R.id.text_not_geocoded_title)).setText (message);
        final List<String> adds = new ArrayList<> ();
        for (int i = 0; i < this.addresses.size (); ++i)
        {
            Stop stop = this.addresses.get (i);
            // A stop with geocodeStatus 0 but a null address is left out, so the list can be
            // shorter than the number of ungeocoded stops.
            if (stop.geocodeStatus == 0 && stop.address != null)
            {
                // Trimming keeps leading and trailing whitespace out of the row text.
                adds.add (this.addresses.get (i).address.trim ());
            }
        }
        // Each string becomes one row of simple_item_1. The list is built once and does not follow
        // later changes to addresses.
        ArrayAdapter<String> a = new ArrayAdapter<> (
            getContext (),
            R.layout.simple_item_1,
            adds);
        ListView lv = ((ListView)v.findViewById (R.id.lvItems));
        lv.setAdapter (a);

        v.findViewById (R.id.btn_addNow).setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                // notify the listener
                final NotGeocodedListener nGecodeListener = BottomFragmentScannedNotGocodedDialog.this.listener;
                // The listener is read at tap time, so a listener assigned after the view was
                // built still gets the call.
                if (nGecodeListener != null)
                    nGecodeListener.onAddNow ();
            }
        });

        v.findViewById (R.id.btn_willFix).setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                // call the listener
                final NotGeocodedListener nGecodeListener = BottomFragmentScannedNotGocodedDialog.this.listener;
                // Without a listener this button does nothing and dismiss() is not called. Add Now never
                // calls dismiss().
                if (nGecodeListener != null)
                {
                    nGecodeListener.onWillFix ();
                    dismiss ();
                }
            }
        });
        // This relies on the dialog already existing when onCreateView runs, so its window can
        // take the animation style here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().setOnShowListener (new DialogShowListener (0));
        return v;
    }
}
