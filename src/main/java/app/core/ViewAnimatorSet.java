/*
 * Starts and cancels a group of ViewAnimators together, applying a shared duration, interpolator
 * and listener to each one at start. The inner listener turns the per-view callbacks into one
 * start and one end for the whole group, and clears running when the last view ends.
 */
package app.core;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewAnimatorSet {
    public boolean running;
    /**
     * -1 means no shared duration; any value of 0 or more overrides each animator's own.
     */
    public long duration = -1;
    public Interpolator interpolator;
    public AnimatorListener listener;

    public final ArrayList<ViewAnimator> animators = new ArrayList<>();


    public void cancel() {
        if (!this.running) {
            return;
        }
        Iterator<ViewAnimator> it = this.animators.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        this.running = false;
    }

    public void start() {
        if (this.running) {
            return;
        }
        Iterator<ViewAnimator> it = this.animators.iterator();
        while (it.hasNext()) {
            ViewAnimator next = it.next();
            long j = this.duration;
            if (j >= 0) {
                next.setDuration(j);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                // Views are weakly referenced, so a collected view is skipped for both the
                // interpolator and the start.
                View view = next.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            // The shared animatorListener is attached only when a listener is set; without one,
            // running stays true until cancel.
            if (this.listener != null) {
                next.setListener(this.animatorListener);
            }
            View view2 = next.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        this.running = true;
    }


    public final ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListener() {
        public int endCount = 0;

        public boolean started = false;

        @Override
        public void onAnimationStart(View view) {
            if (this.started) {
                return;
            }
            this.started = true;
            AnimatorListener listener = ViewAnimatorSet.this.listener;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            int i = this.endCount + 1;
            this.endCount = i;
            // With three animators, the first two ends only count up, and the third fires the
            // group end and resets the counters for the next start.
            if (i == ViewAnimatorSet.this.animators.size()) {
                AnimatorListener listener = ViewAnimatorSet.this.listener;
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                this.endCount = 0;
                this.started = false;
                ViewAnimatorSet.this.running = false;
            }
        }
    };
}
