// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.DynamicLink (+ Builder, AndroidParameters):
// builds the link locally from its parameters, in the service's long-link form
// <domainUriPrefix>?link=<deep link>&apn=<package>&amv=<minimum version>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink
{
	private DynamicLink()
	{
	}

	public static final class AndroidParameters
	{
		final String packageName;
		final int minimumVersion;

		AndroidParameters(String packageName, int minimumVersion)
		{
			this.packageName = packageName;
			this.minimumVersion = minimumVersion;
		}

		public static final class Builder
		{
			private final String packageName;
			private int minimumVersion;

			public Builder(String packageName)
			{
				this.packageName = packageName;
			}

			public Builder setMinimumVersion(int minimumVersion)
			{
				this.minimumVersion = minimumVersion;
				return this;
			}

			public AndroidParameters build()
			{
				return new AndroidParameters(packageName, minimumVersion);
			}
		}
	}

	public static final class Builder
	{
		private Uri link;
		private String domainUriPrefix;
		private AndroidParameters androidParameters;

		Builder()
		{
		}

		public Builder setLink(Uri link)
		{
			this.link = link;
			return this;
		}

		public Builder setDomainUriPrefix(String domainUriPrefix)
		{
			this.domainUriPrefix = domainUriPrefix;
			return this;
		}

		public Builder setAndroidParameters(AndroidParameters androidParameters)
		{
			this.androidParameters = androidParameters;
			return this;
		}

		/** No shortening service here: the "short" link is the long link, made at once. */
		public Task<ShortDynamicLink> buildShortDynamicLink()
		{
			if (link == null || domainUriPrefix == null)
			{
				return Tasks.forException(new IllegalArgumentException("link and domain URI prefix are required"));
			}
			Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
			if (androidParameters != null)
			{
				builder.appendQueryParameter("apn", androidParameters.packageName);
				if (androidParameters.minimumVersion > 0)
				{
					builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
				}
			}
			final Uri longLink = builder.build();
			return Tasks.forResult((ShortDynamicLink) new ShortDynamicLink()
			{
				@Override
				public Uri getShortLink()
				{
					return longLink;
				}

				@Override
				public Uri getPreviewLink()
				{
					// This stub makes the preview from the long link with d=1 appended, unlike the
					// service, which sends the preview link back in its answer to the shortening
					// request.
					return longLink.buildUpon().appendQueryParameter("d", "1").build();
				}
			});
		}
	}
}
