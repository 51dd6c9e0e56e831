// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.FirebaseDynamicLinks; links are made and
// resolved by Google's servers): builds links locally (DynamicLink.Builder) and reads the deep link from a link
// in the long form (its "link" parameter) given directly or as an intent's data; anything else gives null data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks
{
	private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

	private FirebaseDynamicLinks()
	{
	}

	public static FirebaseDynamicLinks getInstance()
	{
		return INSTANCE;
	}

	public DynamicLink.Builder createDynamicLink()
	{
		return new DynamicLink.Builder();
	}

	public Task<PendingDynamicLinkData> getDynamicLink(Intent intent)
	{
		return getDynamicLink(intent == null ? null : intent.getData());
	}

	public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink)
	{
		String deepLink = null;
		if (dynamicLink != null && dynamicLink.isHierarchical())
		{
			deepLink = dynamicLink.getQueryParameter("link");
		}
		return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(Uri.parse(deepLink)));
	}
}
