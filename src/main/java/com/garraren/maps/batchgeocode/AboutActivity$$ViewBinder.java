/*
 * Binds the four TextView fields of AboutActivity to views looked up by id in the source, and
 * unbind clears them again. findRequiredView and castView throw if a view is missing or has the
 * wrong type.
 */
package com.garraren.maps.batchgeocode;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T>
{
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The quoted field name is passed only so that a lookup failure can name which field it
		// was binding.
		view = (View) finder.findRequiredView(source, R.id.about_version, "field '_version'");
		target._version = (TextView) finder.castView(view, R.id.about_version, "field '_version'");
		view = (View) finder.findRequiredView(source, R.id.about_supportemail, "field '_supportEmailLink'");
		target._supportEmailLink = (TextView) finder.castView(view, R.id.about_supportemail, "field '_supportEmailLink'");
		view = (View) finder.findRequiredView(source, R.id.about_licensetype, "field '_aboutLicenseType'");
		target._aboutLicenseType = (TextView) finder.castView(view, R.id.about_licensetype, "field '_aboutLicenseType'");
		view = (View) finder.findRequiredView(source, R.id.about_licenseExpirityTime, "field '_licenseExpirityTime'");
		target._licenseExpirityTime = (TextView) finder.castView(view, R.id.about_licenseExpirityTime, "field '_licenseExpirityTime'");

	}

	/**
	 * Nulling the fields drops the activity's references to the views once they are unbound.
	 */
	@Override public void unbind(T target)
	{
		target._version = null;
		target._supportEmailLink = null;
		target._aboutLicenseType = null;
		target._licenseExpirityTime = null;
	}
}
