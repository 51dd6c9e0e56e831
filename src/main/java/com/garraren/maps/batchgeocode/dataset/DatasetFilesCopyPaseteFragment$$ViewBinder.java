/*
 * Binds and unbinds the mapNowButton field for ButterKnife: bind looks up the required
 * btn_data_map_now view and casts it, and unbind sets the field back to null.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.view.View;

import butterknife.ButterKnife;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

public class DatasetFilesCopyPaseteFragment$$ViewBinder<T extends DatasetFilesCopyPaseteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_data_map_now, "field 'mapNowButton'");
    target.mapNowButton = finder.castView(view, R.id.btn_data_map_now, "field 'mapNowButton'");
  }

  @Override public void unbind(T target) {
    target.mapNowButton = null;
  }
}
