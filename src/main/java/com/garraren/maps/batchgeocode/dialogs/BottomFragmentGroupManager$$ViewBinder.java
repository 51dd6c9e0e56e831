/*
 * Binds the group manager sheet's done label, add-group button and group list into the fragment's
 * fields, failing at bind time if any id is missing; unbind nulls all three.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;

public class BottomFragmentGroupManager$$ViewBinder<T extends BottomFragmentGroupManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_done, "field 'done'");
    target.done = finder.castView(view, R.id.iv_done, "field 'done'");
    // The layout view must be a MaterialButton to match the field type, or the cast fails.
    view = finder.findRequiredView(source, R.id.rr_btn_addgroup, "field 'addGroup'");
    target.addGroup = finder.castView(view, R.id.rr_btn_addgroup, "field 'addGroup'");
    view = finder.findRequiredView(source, R.id.lv_groupList, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_groupList, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.done = null;
    target.addGroup = null;
    target.listView = null;
  }
}
