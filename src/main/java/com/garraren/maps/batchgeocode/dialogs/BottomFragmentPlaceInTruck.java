/*
 * Bottom sheet dialog that lets the user pick a place for a stop and reports the choice as a bit
 * mask. The caller sets placeFlags and callback before showing it. onCreateView binds the views,
 * checks the radio buttons to match placeFlags and wires the two buttons. Done packs the three
 * radio choices into one mask and passes it to callback, while clear passes -1; both then dismiss
 * the sheet.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garraren.maps.batchgeocode.R;

import app.core.DialogFragmentBase;

public class BottomFragmentPlaceInTruck extends DialogFragmentBase {
    String TAG = getClass().getSimpleName();

    public BottomFragmentPlaceInTruck() {
        super();
    }

    @Bind(R.id.radio_front)
    public RadioButton radioFront;
    @Bind(R.id.radio_center)
    public RadioButton radioMiddle;
    @Bind(R.id.radio_back)
    public RadioButton radioBack;
    @Bind(R.id.radio_left)
    public RadioButton radioLeft;
    @Bind(R.id.radio_right)
    public RadioButton radioRight;
    @Bind(R.id.radio_flor)
    public RadioButton radioFlor;
    @Bind(R.id.radio_shelf)
    public RadioButton radioShelf;
    @Bind(R.id.iv_place_in_truck_clear)
    public TextView clear;
    @Bind(R.id.iv_place_in_truck_done)
    public TextView done;


    /**
     * Receives the result and may be null, in which case both buttons only dismiss the sheet.
     */
    public PlaceInTruckCallback callback;

    /**
     * The name of the stop being placed, set by the caller.
     */
    public String label;

    /**
     * Bit mask with 0x1 front, 0x2 middle and 0x4 back; 0x8 left and 0x10 right; 0x20 radioFlor
     * and 0x40 radioShelf. -1 is what clear reports, and it is read as 0 when the sheet opens.
     */
    public int placeFlags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // close the sheet when it is recreated from saved state
        try {
            // callback and placeFlags are plain fields that a restored instance no longer has, so
            // a sheet recreated from saved state is dismissed instead of shown without them.
            if (savedInstanceState != null) {
                dismiss();
            }
        } catch (Exception ignore) {

        }

        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_place_in_truck, container, false);
        ButterKnife.bind(this, contentView);

        // animation
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

// maximize dialog
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Forces the sheet fully expanded when it is shown, so it does not open partly
                // collapsed.
                BottomSheetBehavior<FrameLayout> d = BottomSheetBehavior.from(((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet));
                d.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports -1, the same value onCreateView later treats as 0.
                    callback.onFragmentPlaceInTruck(-1);
                }
                dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One bit from each of the three groups is always set. For example, front, left
                // and radioFlor give 0x1|0x8|0x20 = 41, while back, right and radioShelf give
                // 0x4|0x10|0x40 = 84.
                int newFlags;

                if (radioFront.isChecked()) {
                    newFlags = 0x1;
                } else if (radioMiddle.isChecked()) {
                    newFlags = 0x2;
                } else {
                    newFlags = 0x4;
                }

                if (radioLeft.isChecked()) {
                    newFlags |= 0x8;
                } else  {
                    newFlags |= 0x10;
                }

                if (radioFlor.isChecked()) {
                    newFlags |= 0x20;
                } else {
                    newFlags |= 0x40;
                }

                if (callback != null) {
                    callback.onFragmentPlaceInTruck(newFlags);
                }

                dismiss();
            }
        });



        // -1 has every bit set, so without this reset the sheet would check front, left and
        // radioFlor.
        if (placeFlags == -1) {
            placeFlags = 0;
        }

        // In each group the first matching bit wins, and any other value falls to the last button.
        // So 0 opens as back, right and radioShelf.
        if ((placeFlags & 0x1)!=0) {
            radioFront.setChecked(true);
        } else if ((placeFlags & 0x2)!=0) {
            radioMiddle.setChecked(true);
        } else {
            radioBack.setChecked(true);
        }

        if ((placeFlags & 0x8)!=0) {
            radioLeft.setChecked(true);
        } else {
            radioRight.setChecked(true);
        }

        if ((placeFlags & 0x20)!=0) {
            radioFlor.setChecked(true);
        } else {
            radioShelf.setChecked(true);
        }

        return contentView;
    }

    /**
     * Implemented by the caller to receive the mask from done or -1 from clear.
     */
    public interface PlaceInTruckCallback {
        void onFragmentPlaceInTruck(int newFlags);
    }
}
