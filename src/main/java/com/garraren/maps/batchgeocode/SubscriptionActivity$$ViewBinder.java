/*
 * Binds SubscriptionActivity's two view fields for ButterKnife. bind looks up each required id in
 * source and casts the view into the matching field on the target, and unbind sets both fields
 * back to null.
 */
package com.garraren.maps.batchgeocode;

import android.view.View;

import butterknife.ButterKnife;

public class SubscriptionActivity$$ViewBinder<T extends SubscriptionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field, so a missing view reports which binding failed.
    view = finder.findRequiredView(source, R.id.iv_inapp_back, "field '_backBtn'");
    target._backBtn = finder.castView(view, R.id.iv_inapp_back, "field '_backBtn'");
    view = finder.findRequiredView(source, R.id.iv_subs_manager_btn, "field '_btnOpenGooglePlay'");
    target._btnOpenGooglePlay = finder.castView(view, R.id.iv_subs_manager_btn, "field '_btnOpenGooglePlay'");
  }

  @Override public void unbind(T target) {
    target._backBtn = null;
    target._btnOpenGooglePlay = null;
  }
}
