/*
 * Wires the route edit sheet's eight views into the target fragment's public fields, and clears
 * them again on unbind. bind looks up each id in source through the ButterKnife Finder, which
 * throws for a missing required view, and then casts the view to the field's declared type. unbind
 * nulls the same eight fields, so the fragment keeps no view references once its view is torn
 * down. The quoted field names only label the error messages.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

public class BottomFragmentEditRoute$$ViewBinder<T extends BottomFragmentEditRoute> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each find-then-cast pair passes the field name to both calls. A wrong id, or a view of
    // another class in the layout, therefore fails here with that name, instead of showing up
    // later as a null field.
    view = finder.findRequiredView(source, R.id.radio_today, "field 'radioToday'");
    target.radioToday = finder.castView(view, R.id.radio_today, "field 'radioToday'");
    view = finder.findRequiredView(source, R.id.radio_tommorow, "field 'radioTommorow'");
    target.radioTommorow = finder.castView(view, R.id.radio_tommorow, "field 'radioTommorow'");
    view = finder.findRequiredView(source, R.id.fbsd_btn_positive, "field 'btnPositive'");
    target.btnPositive = finder.castView(view, R.id.fbsd_btn_positive, "field 'btnPositive'");
    view = finder.findRequiredView(source, R.id.fbsd_btn_negative, "field 'btnNegative'");
    target.btnNegative = finder.castView(view, R.id.fbsd_btn_negative, "field 'btnNegative'");
    view = finder.findRequiredView(source, R.id.editTextTitle, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.editTextTitle, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.editTextDesc, "field 'descTxt'");
    target.descTxt = finder.castView(view, R.id.editTextDesc, "field 'descTxt'");
    view = finder.findRequiredView(source, R.id.txt_customdate, "field 'customDate'");
    target.customDate = finder.castView(view, R.id.txt_customdate, "field 'customDate'");
    view = finder.findRequiredView(source, R.id.ll_showCalendar, "field 'showCalendar'");
    target.showCalendar = finder.castView(view, R.id.ll_showCalendar, "field 'showCalendar'");
  }

  /**
   * Must mirror bind field for field. A field added to bind but left out here would keep its view
   * alive after unbind.
   */
  @Override public void unbind(T target) {
    target.radioToday = null;
    target.radioTommorow = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.nameTxt = null;
    target.descTxt = null;
    target.customDate = null;
    target.showCalendar = null;
  }
}
