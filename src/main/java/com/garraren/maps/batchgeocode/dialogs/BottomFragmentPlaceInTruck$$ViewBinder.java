/*
 * Copies views from an inflated layout into the public fields of a BottomFragmentPlaceInTruck and
 * clears them again. bind looks up each view by its resource id through the ButterKnife finder and
 * casts it to the field's type. unbind nulls the same nine fields so the target stops holding
 * views. bind must run after the layout exists and before any field is read.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

public class BottomFragmentPlaceInTruck$$ViewBinder<T extends BottomFragmentPlaceInTruck> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView reports an error when the id is missing from source, and the quoted text
    // names the field in that error. Note that radio_center fills radioMiddle.
    view = finder.findRequiredView(source, R.id.radio_front, "field 'radioFront'");
    target.radioFront = finder.castView(view, R.id.radio_front, "field 'radioFront'");
    view = finder.findRequiredView(source, R.id.radio_center, "field 'radioMiddle'");
    target.radioMiddle = finder.castView(view, R.id.radio_center, "field 'radioMiddle'");
    view = finder.findRequiredView(source, R.id.radio_back, "field 'radioBack'");
    target.radioBack = finder.castView(view, R.id.radio_back, "field 'radioBack'");
    view = finder.findRequiredView(source, R.id.radio_left, "field 'radioLeft'");
    target.radioLeft = finder.castView(view, R.id.radio_left, "field 'radioLeft'");
    view = finder.findRequiredView(source, R.id.radio_right, "field 'radioRight'");
    target.radioRight = finder.castView(view, R.id.radio_right, "field 'radioRight'");
    view = finder.findRequiredView(source, R.id.radio_flor, "field 'radioFlor'");
    target.radioFlor = finder.castView(view, R.id.radio_flor, "field 'radioFlor'");
    view = finder.findRequiredView(source, R.id.radio_shelf, "field 'radioShelf'");
    target.radioShelf = finder.castView(view, R.id.radio_shelf, "field 'radioShelf'");
    view = finder.findRequiredView(source, R.id.iv_place_in_truck_clear, "field 'clear'");
    target.clear = finder.castView(view, R.id.iv_place_in_truck_clear, "field 'clear'");
    view = finder.findRequiredView(source, R.id.iv_place_in_truck_done, "field 'done'");
    target.done = finder.castView(view, R.id.iv_place_in_truck_done, "field 'done'");
  }

  @Override
  public void unbind(T target) {
    // Sets to null each of the nine fields that bind filled, in the same order.
    target.radioFront = null;
    target.radioMiddle = null;
    target.radioBack = null;
    target.radioLeft = null;
    target.radioRight = null;
    target.radioFlor = null;
    target.radioShelf = null;
    target.clear = null;
    target.done = null;
  }
}
