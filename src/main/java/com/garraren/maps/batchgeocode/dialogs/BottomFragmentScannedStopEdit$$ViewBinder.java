/*
 * Connects the two views of the stop-edit sheet to the target's btnPositive and address fields,
 * and clears them again on unbind.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

public class BottomFragmentScannedStopEdit$$ViewBinder<T extends BottomFragmentScannedStopEdit> implements ButterKnife.ViewBinder<T>
{
    public BottomFragmentScannedStopEdit$$ViewBinder() {}

    public void unbind (T target)
    {
        // Nulling the fields stops the fragment from keeping references to views after unbinding.
        target.btnPositive = null;
        target.address = null;
    }

    public void bind (ButterKnife.Finder finder, T target, Object source)
    {
        // findRequiredView fails with the given field description if the id is missing from the
        // layout, and castView checks the type, so dropping or retyping either view fails here.
        target.btnPositive = finder.<FloatingTextButtonWitdhExt>castView (finder.<View>findRequiredView (source,
            R.id.fbsse_btn_positive,
            "field 'btnPositive'"), R.id.fbsse_btn_positive, "field 'btnPositive'");
        target.address = finder.<TextView>castView (finder.<View>findRequiredView (source,
            R.id.fbsse_stop_address,
            "field 'address'"), R.id.fbsse_stop_address, "field 'address'");
    }
}
