/*
 * Copies view references from the upgrade screen's inflated layout into the activity's public view
 * fields, and clears them again. bind looks up each view by resource id through the finder and
 * casts it to the field's type. The quoted description names the field in any error. unbind nulls
 * the same fields so the activity no longer points at the views.
 */
package com.garraren.maps.batchgeocode;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class UpgradeActivity$$ViewBinder<T extends com.garraren.maps.batchgeocode.UpgradeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids stops binding with an
    // exception that names the field from the description string.
    view = finder.findRequiredView(source, R.id.iv_inapp_back, "field '_backBtn'");
    target._backBtn = finder.castView(view, R.id.iv_inapp_back, "field '_backBtn'");
    view = finder.findRequiredView(source, R.id.iv_inapp_back_btn, "field '_backTextButton'");
    target._backTextButton = finder.castView(view, R.id.iv_inapp_back_btn, "field '_backTextButton'");
    view = finder.findRequiredView(source, R.id.sub_y_price, "field '_priceYearly'");
    target._priceYearly = finder.castView(view, R.id.sub_y_price, "field '_priceYearly'");
    view = finder.findRequiredView(source, R.id.sub_m_price, "field '_priceMonthly'");
    target._priceMonthly = finder.castView(view, R.id.sub_m_price, "field '_priceMonthly'");
    view = finder.findRequiredView(source, R.id.sub_y_per_months, "field '_priceYearlyPerMonth'");
    target._priceYearlyPerMonth = finder.castView(view, R.id.sub_y_per_months, "field '_priceYearlyPerMonth'");
    view = finder.findRequiredView(source, R.id.sub_save1, "field '_sub_save1'");
    target._sub_save1 = finder.castView(view, R.id.sub_save1, "field '_sub_save1'");
    view = finder.findRequiredView(source, R.id.sub_y_ll, "field '_btnLLY'");
    target._btnLLY = finder.castView(view, R.id.sub_y_ll, "field '_btnLLY'");
    view = finder.findRequiredView(source, R.id.sub_1m_ll, "field '_btnLL1M'");
    target._btnLL1M = finder.castView(view, R.id.sub_1m_ll, "field '_btnLL1M'");
    view = finder.findRequiredView(source, R.id.sub_selected_ll, "field '_btnSubsLL'");
    target._btnSubsLL = finder.castView(view, R.id.sub_selected_ll, "field '_btnSubsLL'");
    view = finder.findRequiredView(source, R.id.sub_all_ll, "field '_SubsAll'");
    LinearLayout subsAll = finder.castView(view, R.id.sub_all_ll, "field '_SubsAll'");
    view = finder.findRequiredView(source, R.id.sub_btn_restorelicense, "field '_restoreLicense'");
    target._restoreLicense = finder.castView(view, R.id.sub_btn_restorelicense, "field '_restoreLicense'");
  }

  @Override
  public void unbind(T target) {
    // This list mirrors the assignments in bind, so a field added there must also be cleared here.
    target._backBtn = null;
    target._backTextButton = null;
    target._priceYearly = null;
    target._priceMonthly = null;
    target._priceYearlyPerMonth = null;
    target._sub_save1 = null;
    target._btnLLY = null;
    target._btnLL1M = null;
    target._btnSubsLL = null;
    target._restoreLicense = null;
  }
}
