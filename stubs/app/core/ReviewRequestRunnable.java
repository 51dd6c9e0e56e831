// Stand-in for Play Core's review-flow request (under the name ShowMapActivity gives it), which asks the Play Store
// for a ReviewInfo: with no Play Store to ask, the flow completes at once with a ReviewInfo that shows nothing.
package app.core;

public final class ReviewRequestRunnable implements Runnable
{
	private final ReviewService service;
	private final ReviewTaskSource<ReviewInfo> taskSource;

	public ReviewRequestRunnable(ReviewService service, ReviewTaskSource<ReviewInfo> taskSource, ReviewTaskSource<ReviewInfo> resultSource)
	{
		this.service = service;
		this.taskSource = resultSource;
	}

	@Override
	public void run()
	{
		ReviewService.LOGGER.log(4, "requestInAppReview (%s) answered locally", new Object[]{service.packageName});
		taskSource.setResult(new ReviewInfo());
	}
}
