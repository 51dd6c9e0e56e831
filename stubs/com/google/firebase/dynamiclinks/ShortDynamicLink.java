// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.ShortDynamicLink: the link made by the
// DynamicLink.Builder stand-in (no shortening server here, so it is the long link) and its preview link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink
{
	Uri getShortLink();

	Uri getPreviewLink();
}
