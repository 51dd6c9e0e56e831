/*
 * Shows a bottom sheet with an editable address and one positive button. Tapping the button writes
 * the text back into the list item the listener points at and closes the sheet. The caller sets
 * currentAddress and listener before showing it. ButterKnife.bind in onCreateView fills
 * btnPositive and address through the ViewBinder, and only after that are they usable. The
 * listener is cast to StopEditHandler, whose adapter and position pick the stop to update.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

import common.StopEditHandler;

public class BottomFragmentScannedStopEdit extends BottomSheetDialogFragment
{
    /**
     * Must be a StopEditHandler when non-null, because the click handler casts it. Any other
     * implementation throws ClassCastException on tap.
     */
    public StopEditListener listener;
    // implemented by StopEditHandler
    public interface StopEditListener
    {
    }
    /**
     * Prefills the address field. A null value leaves the layout's own text in place.
     */
    public String currentAddress;
    @Bind (R.id.fbsse_btn_positive)
    public FloatingTextButtonWitdhExt btnPositive;

    @Bind (R.id.fbsse_stop_address)
    public TextView address;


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
        // As in the other sheet, fields set by the caller are not restored from the bundle. dismiss() is
        // called and its exceptions are ignored.
        if (savedInstanceState != null)
        {
            try
            {
                this.dismiss ();
            }
            catch (Exception e) { }
        }
        setStyle (STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate (R.layout.fragment_bottom_sheet_dialog_scanned_stop_edit, container, false);
        // Must run before btnPositive and address are used below, because both stay null until
        // bound.
        ButterKnife.bind (this, v);

        this.btnPositive.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                final StopEditListener editListener = BottomFragmentScannedStopEdit.this.listener;
                if (editListener != null)
                {
                    final String newAddress = BottomFragmentScannedStopEdit.this.address.getText ().toString ();
                    final StopEditHandler handler = (StopEditHandler)editListener;
                    // The edited text replaces the address of the item at handler.position, so
                    // that position must still be a valid index into the adapter's items.
                    if (newAddress != null)
                    {
                        // store the edited address and refresh the list
                        handler.adapter.items.get (handler.position).address = newAddress;
                        handler.adapter.notifyDataSetChanged ();
                    }
                }
                // The sheet closes on every tap, whether or not a listener is set.
                dismiss ();
            }
        });

        getDialog().getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
        // The local name hides the address field, so this.address below still means the TextView.
        final String address = this.currentAddress;
        if (address != null)
            this.address.setText (address);
        return v;
    }
}
