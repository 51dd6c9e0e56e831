/*
 * Binds the seven view fields of the scanner results screen and releases them. bind looks up each
 * view by id in the source through the finder, casts it to the field's type and stores it on the
 * target. unbind sets the same seven fields back to null, so the fields hold views only between
 * the two calls.
 */
package com.garraren.maps.batchgeocode.textai.multi;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.garraren.maps.batchgeocode.R;

public class MultiAddressScannerResultsActivity$$ViewBinder<T extends MultiAddressScannerResultsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One temporary is reused for every lookup; each value is consumed by the cast on the
    // following line.
    View view;
    // The quoted field description is the text the finder reports if a required view is missing.
    view = finder.findRequiredView(source, R.id.lvstops, "field 'lvStops'");
    target.lvStops = finder.castView(view, R.id.lvstops, "field 'lvStops'");
    view = finder.findRequiredView(source, R.id.viewfinder, "field 'preview'");
    target.preview = finder.castView(view, R.id.viewfinder, "field 'preview'");
    view = finder.findRequiredView(source, R.id.mslr_stops_no, "field 'stopsText'");
    target.stopsText = finder.castView(view, R.id.mslr_stops_no, "field 'stopsText'");
    view = finder.findRequiredView(source, R.id.iv_btn_back, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.iv_btn_back, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.btn_parseDone, "field 'parseBtnDone'");
    target.parseBtnDone = finder.castView(view, R.id.btn_parseDone, "field 'parseBtnDone'");
    view = finder.findRequiredView(source, R.id.mslr_empty_photo, "field 'emptyPhoto'");
    target.emptyPhoto = finder.castView(view, R.id.mslr_empty_photo, "field 'emptyPhoto'");
    view = finder.findRequiredView(source, R.id.mslr_empty_stops, "field 'emptyStops'");
    target.emptyStops = finder.castView(view, R.id.mslr_empty_stops, "field 'emptyStops'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field bind set lets the target stop referencing views from a layout that is no
    // longer used.
    target.lvStops = null;
    target.preview = null;
    target.stopsText = null;
    target.backBtn = null;
    target.parseBtnDone = null;
    target.emptyPhoto = null;
    target.emptyStops = null;
  }
}
