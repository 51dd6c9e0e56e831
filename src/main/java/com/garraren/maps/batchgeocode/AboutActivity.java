/*
 * Shows an about screen with the app version, the license type taken from BillingState, the
 * subscription expiry time, and a support link that opens an email chooser. Each display section
 * sits in its own try block that swallows exceptions. A failure in one section therefore leaves
 * the remaining fields unset or unchanged but does not stop the screen.
 */
package com.garraren.maps.batchgeocode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import app.core.BaseActivity;
import app.core.BillingState;
import app.core.FormatUtils;

public class AboutActivity extends BaseActivity
{
	public static final int DEFAULT_INDEX = 0;
	@Bind(R.id.about_version) public TextView _version;
	@Bind(R.id.about_supportemail) public TextView _supportEmailLink;
	@Bind(R.id.about_licensetype) public TextView _aboutLicenseType;
	@Bind(R.id.about_licenseExpirityTime) public TextView _licenseExpirityTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// BillingState is a shared singleton, so this screen shows whatever billing status was
		// last stored there.
		BillingState billingState = BillingState.INSTANCE;

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		// Binding has to follow setContentView, because the views are found in the layout it
		// inflates.
		ButterKnife.bind(this);
		
		/* Version */
		try
		{
			_version.setText("7.21.04.072");
		}
		catch (Exception e) {}
		
		/* License type */
		try
		{
			final LatLng p = ShowMapActivity.defaultLatLng;
			// Subscribed is checked first, so a user who is both subscribed and purchased is shown
			// the subscription label.
			if (billingState.subscribed)
			{
				_aboutLicenseType.setText("Professional license (subscription)");
			}
			else if (billingState.purchased)
			{
				_aboutLicenseType.setText("Professional license");
			}
			else
			{
				_aboutLicenseType.setText("Trial license");
			}
		}
		catch (Exception e)
		{
		}
		
		/* expirity date */
		try
		{
			final LatLng p = ShowMapActivity.defaultLatLng;
			if (billingState.subscribed)
			{
				final long expiryTime = billingState.subscriptionExpiry;
				// An expiry of zero leaves the field empty rather than formatting a zero
				// timestamp.
				if (expiryTime != 0)
				{
					_licenseExpirityTime.setText(FormatUtils.formatTimestamp(expiryTime));
				}
			}

		}
		catch (Exception e)
		{
		}
		
		_supportEmailLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Build the intent
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// The email message MIME type limits the chooser to apps that handle mail.
				emailIntent.setType("message/rfc822");

				// The subject is built from the app's label resource plus the version, then placed
				// into the support_request format string.
				final String appname = String.format("%s %s", getString(getApplicationInfo().labelRes), "7.21.04.072");
				// Add data to the intent, the receiving app will decide what to do with it.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getBaseContext().getString(R.string.support_request), appname));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
				startActivity(Intent.createChooser(emailIntent, "Send to"));
			}
		});
	}
}
