package app.core;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the route sheet's details layout to targetHeight in ten steps of delta pixels, spread over
 * the animation's duration.
 */
public class HeightAnimation extends Animation
{
	public final RouteViewFragment fragment;
	public final int delta;
	public final int targetHeight;

	public HeightAnimation(RouteViewFragment fragment, int delta, int targetHeight)
	{
		this.fragment = fragment;
		this.delta = delta;
		this.targetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		ViewGroup.LayoutParams params = fragment.detailsLayout.getLayoutParams();
		int stepsLeft = 10 - (int) (interpolatedTime * 10);
		params.height = interpolatedTime >= 1f ? targetHeight : targetHeight - stepsLeft * delta;
		fragment.detailsLayout.setLayoutParams(params);
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
