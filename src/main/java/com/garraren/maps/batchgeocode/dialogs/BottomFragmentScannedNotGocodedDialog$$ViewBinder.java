package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

/**
 * ButterKnife uses this binder for BottomFragmentScannedNotGocodedDialog and its subclasses. It
 * looks up the ids of the stop edit sheet.
 */
public class BottomFragmentScannedNotGocodedDialog$$ViewBinder<T extends BottomFragmentScannedNotGocodedDialog> implements ButterKnife.ViewBinder<T>
{
    public BottomFragmentScannedNotGocodedDialog$$ViewBinder() {}

    /**
     * findRequiredView throws when source lacks either id, so binding needs both views even though
     * neither is stored.
     */
    public void bind (ButterKnife.Finder finder, T target, Object source)
    {
        // the views are looked up, but the dialog keeps no fields for them
        final FloatingTextButtonWitdhExt positiveButton = finder.<FloatingTextButtonWitdhExt>castView (finder.<View>findRequiredView (source,
            R.id.fbsse_btn_positive,
            "field 'btnPositive'"), R.id.fbsse_btn_positive, "field 'btnPositive'");
        final TextView address = finder.<TextView>castView (finder.<View>findRequiredView (source,
            R.id.fbsse_stop_address,
            "field 'address'"), R.id.fbsse_stop_address, "field 'address'");
    }

    public void unbind (T target)
    {
        // nothing was stored on the dialog, so nothing to release
    }
}
