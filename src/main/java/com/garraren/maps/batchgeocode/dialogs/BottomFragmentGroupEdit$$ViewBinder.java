/*
 * Wires the group edit sheet's six views (colour radio group, cancel and done labels, name box,
 * delete button and scroll view) into the fragment's fields, and unbind nulls them. Every lookup
 * goes through findRequiredView, so a layout lacking one of these ids fails at bind time rather
 * than leaving a null field.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

public class BottomFragmentGroupEdit$$ViewBinder<T extends BottomFragmentGroupEdit> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView takes its target type from the field, so a layout view of a different class fails
    // at this point.
    view = finder.findRequiredView(source, R.id.radioGroupSelectGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroupSelectGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.iv_cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.iv_done, "field 'done'");
    target.done = finder.castView(view, R.id.iv_done, "field 'done'");
    view = finder.findRequiredView(source, R.id.edit_groupName, "field 'groupNameView'");
    target.groupNameView = finder.castView(view, R.id.edit_groupName, "field 'groupNameView'");
    view = finder.findRequiredView(source, R.id.fbsse_btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.fbsse_btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.hscroll, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hscroll, "field 'horizontalScrollView'");
  }

  /**
   * Clears the same six fields bind set, releasing the fragment's hold on the inflated views.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.cancel = null;
    target.done = null;
    target.groupNameView = null;
    target.btnDelete = null;
    target.horizontalScrollView = null;
  }
}
