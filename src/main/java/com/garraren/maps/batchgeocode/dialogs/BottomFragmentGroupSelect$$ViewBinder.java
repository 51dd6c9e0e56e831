/*
 * Binds the group select sheet's radio group, cancel and done labels and scroll view into the
 * fragment's fields, and unbind nulls all four. Lookups use findRequiredView, so a layout without
 * one of these ids fails during bind rather than leaving a field null for onCreateView.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

public class BottomFragmentGroupSelect$$ViewBinder<T extends BottomFragmentGroupSelect> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroupSelectGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroupSelectGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.iv_cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.iv_done, "field 'done'");
    target.done = finder.castView(view, R.id.iv_done, "field 'done'");
    view = finder.findRequiredView(source, R.id.hscroll, "field 'horizontalScrollView'");
    target.horizontalScrollView = finder.castView(view, R.id.hscroll, "field 'horizontalScrollView'");
  }

  /**
   * Mirrors bind; a field added there needs its own null here too.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.cancel = null;
    target.done = null;
    target.horizontalScrollView = null;
  }
}
