// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo (under the name ShowMapActivity gives it):
// the token of a review flow. There is no Play Store review screen here, so there is no confirmation intent (null).
package app.core;

import android.app.PendingIntent;

public final class ReviewInfo
{
	public PendingIntent getConfirmationIntent()
	{
		return null;
	}
}
