/*
 * Wraps a ValueAnimator that runs from 0 to 1, or from 1 to 0 when reversed. An optional end
 * callback is attached when the animator is fetched, so the callback must be set before
 * getAnimator is called.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class FadeAnimator {
    public final ValueAnimator animator;
    public FadeAnimator.EndCallback endListener;

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface EndCallback {
        void onEnd();
    }

    /**
     * When reverse is true, progress runs 1 to 0 for a fade-out.
     */
    public FadeAnimator(boolean reverse) {
        if (reverse) {
            this.animator = ValueAnimator.ofFloat(1, 0);
        } else {
            this.animator = ValueAnimator.ofFloat(0, 1);
        }
    }

    /**
     * Each call made while endListener is set adds another end listener to the same animator.
     */
    public ValueAnimator getAnimator() {
        if (this.endListener != null) {
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The field is read when the animation ends, so a later reassignment of
                    // endListener is the one invoked.
                    FadeAnimator.this.endListener.onEnd();
                }
            });
        }
        return this.animator;
    }
}
