/*
 * Butter Knife view binder that fills the annotated view fields of BottomFragmentStopEdit from an
 * inflated layout and clears them again. bind looks up each view id in the source through the
 * Finder and casts it to the field's declared type. unbind sets every one of those eleven fields
 * back to null. bind must run before any code touches the fields, which is why the fragment calls
 * ButterKnife.bind right after inflating its view.
 */
package com.garraren.maps.batchgeocode.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

public class BottomFragmentStopEdit$$ViewBinder<T extends BottomFragmentStopEdit> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first requires the view, so a missing id fails here, then casts it; the quoted name
   * is only used in the error message for that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fbsse_btn_prio_asap, "field 'btnAsap'");
    target.btnAsap = finder.castView(view, R.id.fbsse_btn_prio_asap, "field 'btnAsap'");
    view = finder.findRequiredView(source, R.id.fbsse_btn_prio_normal, "field 'btnNormal'");
    target.btnNormal = finder.castView(view, R.id.fbsse_btn_prio_normal, "field 'btnNormal'");
    view = finder.findRequiredView(source, R.id.fbsse_edit_service_time, "field 'serviceTime'");
    target.serviceTime = finder.castView(view, R.id.fbsse_edit_service_time, "field 'serviceTime'");
    view = finder.findRequiredView(source, R.id.fbsse_btn_positive, "field 'btnPositive'");
    target.btnPositive = finder.castView(view, R.id.fbsse_btn_positive, "field 'btnPositive'");
    // The delete button field is bound to the layout's cancel id; the fragment relabels it as
    // cancel for new stops.
    view = finder.findRequiredView(source, R.id.fbsse_btn_cancel, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.fbsse_btn_cancel, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.fbsse_stop_title, "field 'title'");
    target.title = finder.castView(view, R.id.fbsse_stop_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fbsse_stop_address, "field 'address'");
    target.address = finder.castView(view, R.id.fbsse_stop_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.fbsse_stop_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.fbsse_stop_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.fbsse_img_prio, "field 'prioImg'");
    target.prioImg = finder.castView(view, R.id.fbsse_img_prio, "field 'prioImg'");
    view = finder.findRequiredView(source, R.id.fbsse_edit_time_window_start, "field 'tw_start'");
    target.tw_start = finder.castView(view, R.id.fbsse_edit_time_window_start, "field 'tw_start'");
    view = finder.findRequiredView(source, R.id.fbsse_edit_time_window_end, "field 'tw_end'");
    target.tw_end = finder.castView(view, R.id.fbsse_edit_time_window_end, "field 'tw_end'");
  }

  /**
   * Drops the view references so the target no longer holds the layout; any access after this sees
   * null fields.
   */
  @Override public void unbind(T target) {
    target.btnAsap = null;
    target.btnNormal = null;
    target.serviceTime = null;
    target.btnPositive = null;
    target.btnDelete = null;
    target.title = null;
    target.address = null;
    target.desc = null;
    target.prioImg = null;
    target.tw_start = null;
    target.tw_end = null;
  }
}
