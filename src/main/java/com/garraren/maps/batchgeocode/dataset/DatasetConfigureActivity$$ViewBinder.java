/*
 * Connects DatasetConfigureActivity's view fields to the views of its inflated layout, the lookup
 * work that a ButterKnife.bind call hands to this class. bind fills all thirteen fields by
 * resource id, and unbind sets the same thirteen back to null. Both lists must stay in step with
 * the activity's @Bind fields, or a field is left unset or left holding a view.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

/**
 * Generic over T, so the same code binds any subclass of the activity. It writes the target's
 * fields directly, so they must be visible from this package.
 */
public class DatasetConfigureActivity$$ViewBinder<T extends com.garraren.maps.batchgeocode.dataset.DatasetConfigureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which fails with the quoted field description
   * when the id is absent from source. castView then checks the view against the field's type
   * before the assignment, so a layout/type mismatch fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinnerRegion, "field 'spinnerRegion'");
    target.spinnerRegion = (Spinner) finder.castView(view, R.id.spinnerRegion, "field 'spinnerRegion'");
    view = finder.findRequiredView(source, R.id.spinnerAddress, "field 'spinnerAddress'");
    target.spinnerAddress = (Spinner) finder.castView(view, R.id.spinnerAddress, "field 'spinnerAddress'");
    view = finder.findRequiredView(source, R.id.spinnerCity, "field 'spinnerCity'");
    target.spinnerCity = (Spinner) finder.castView(view, R.id.spinnerCity, "field 'spinnerCity'");
    view = finder.findRequiredView(source, R.id.spinnerState, "field 'spinnerState'");
    target.spinnerState = (Spinner) finder.castView(view, R.id.spinnerState, "field 'spinnerState'");
    view = finder.findRequiredView(source, R.id.spinnerPostcode, "field 'spinnerPostcode'");
    target.spinnerPostcode = (Spinner) finder.castView(view, R.id.spinnerPostcode, "field 'spinnerPostcode'");
    view = finder.findRequiredView(source, R.id.spinnerTitleInfo, "field 'spinnerTitleInfo'");
    target.spinnerTitleInfo = (Spinner) finder.castView(view, R.id.spinnerTitleInfo, "field 'spinnerTitleInfo'");
    view = finder.findRequiredView(source, R.id.spinnerMetaInfo, "field 'spinnerMetaInfo'");
    target.spinnerMetaInfo = (Spinner) finder.castView(view, R.id.spinnerMetaInfo, "field 'spinnerMetaInfo'");
    // The id spinnerGroup feeds the field spinnerGroupBy, and the error description names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.spinnerGroup, "field 'spinnerGroupBy'");
    target.spinnerGroupBy = (Spinner) finder.castView(view, R.id.spinnerGroup, "field 'spinnerGroupBy'");
    view = finder.findRequiredView(source, R.id.spinnerShortInfo, "field 'spinnerShortInfo'");
    target.spinnerShortInfo = (Spinner) finder.castView(view, R.id.spinnerShortInfo, "field 'spinnerShortInfo'");
    view = finder.findRequiredView(source, R.id.spinnerLatitude, "field 'spinnerLatitude'");
    target.spinnerLatitude = (Spinner) finder.castView(view, R.id.spinnerLatitude, "field 'spinnerLatitude'");
    view = finder.findRequiredView(source, R.id.spinnerLongitude, "field 'spinnerLongitude'");
    target.spinnerLongitude = (Spinner) finder.castView(view, R.id.spinnerLongitude, "field 'spinnerLongitude'");
    view = finder.findRequiredView(source, R.id.toolabar_back, "field 'backButton'");
    target.backButton = (ImageView) finder.castView(view, R.id.toolabar_back, "field 'backButton'");
    // The view must be the app's FloatingTextButton or a subclass, or castView rejects it.
    view = finder.findRequiredView(source, R.id.btn_configure_col_done, "field 'doneButton'");
    target.doneButton = (FloatingTextButton) finder.castView(view, R.id.btn_configure_col_done, "field 'doneButton'");
  }

  /**
   * Drops all thirteen references. Any use of these fields before the next bind sees null.
   */
  @Override public void unbind(T target) {
    target.spinnerRegion = null;
    target.spinnerAddress = null;
    target.spinnerCity = null;
    target.spinnerState = null;
    target.spinnerPostcode = null;
    target.spinnerTitleInfo = null;
    target.spinnerMetaInfo = null;
    target.spinnerGroupBy = null;
    target.spinnerShortInfo = null;
    target.spinnerLatitude = null;
    target.spinnerLongitude = null;
    target.backButton = null;
    target.doneButton = null;
  }
}
