/*
 * Base view group for a toolbar-style bar. It picks a themed context for popups, offers helpers
 * that measure and place children along a row, and fades itself in or out. `currentAnimation` and
 * the shared `VisibilityAnimListener` work together so that an explicit `setVisibility` or a new
 * fade replaces any fade still running, and so that `getAnimatedVisibility` can report the target
 * of a running fade. It consumes every touch and hover event. On a configuration change it
 * re-reads the content height from the action bar style and recomputes the menu presenter's size
 * class.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import com.garraren.maps.batchgeocode.R;

public abstract class AbstractToolbarView extends ViewGroup {
    /**
     * One listener is shared by every fade this view starts. Its `finalVisibility` holds the
     * target of the latest fade and its `cancelled` flag tracks whether that run was cancelled.
     */
    public final VisibilityAnimListener animationListener = new VisibilityAnimListener();
    /**
     * Wraps the context with `actionBarPopupTheme` when the theme defines it. Otherwise it is the
     * view's own context.
     */
    public final Context popupContext;
    /**
     * Written by subclasses through `setContentHeight` and returned as is by `getContentHeight`.
     */
    public int contentHeight;
    /**
     * Set when `super` ignored a HOVER_ENTER. The rest of that hover sequence is then not offered
     * to `super`. It is cleared on enter, exit or cancel.
     */
    public boolean hoverHandled;
    /**
     * Touch counterpart of `hoverHandled`. It is set when `super` ignored ACTION_DOWN and cleared
     * on down, up or cancel.
     */
    public boolean touchHandled;
    /** The currently running animation. */
    public ViewAnimator currentAnimation;
    public ActionMenuView menuView;
    /**
     * Only read in `onConfigurationChanged`. While it is null, the size-class update is skipped.
     */
    public MenuPresenter menuPresenter;

    public AbstractToolbarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AbstractToolbarView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        TypedValue typedValue = new TypedValue();
        // The attribute is resolved with references followed. A zero resource id means no usable
        // popup theme, so the plain context is kept.
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, typedValue, true) && typedValue.resourceId != 0) {
            this.popupContext = new ContextThemeWrapper(context, typedValue.resourceId);
        } else {
            this.popupContext = context;
        }
    }

    /**
     * Measures the child with a width of at most `availableSpace` and the given height spec. It
     * returns the width left after the child and margin, never below zero. Example: 100 available,
     * child 30 wide, margin 10 gives 60. A child 95 wide with margin 10 gives 0.
     */
    public int measureChildRight(View child, int availableSpace, int spec, int margin) {
        child.measure(MeasureSpec.makeMeasureSpec(availableSpace, MeasureSpec.AT_MOST), spec);
        return Math.max(0, availableSpace - child.getMeasuredWidth() - margin);
    }

    /**
     * Centres the child vertically in `containerHeight` below `y_spec`. Example: y 0, container
     * 56, child 24 gives top 16. When the flag is true, `position` is the child's right edge.
     * Otherwise it is the left edge. The signed width returned is meant to be added to `position`
     * for the next child. Example: position 200, width 50, flag true lays out 150 to 200 and
     * returns -50.
     */
    public int layoutChild(View child, int position, int y_spec, int containerHeight, boolean leftToRight) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int top = y_spec + ((containerHeight - childHeight) / 2);
        if (leftToRight) {
            child.layout(position - childWidth, top, position, top + childHeight);
        } else {
            child.layout(position, top, childWidth + position, top + childHeight);
        }
        return leftToRight ? -childWidth : childWidth;
    }

    /**
     * Starts a fade animation towards the given visibility.
     *
     * @param visibility the target visibility of this toolbar
     * @param duration the duration of the animation (in milliseconds)
     * @return the animation
     */
    public ViewAnimator animateToVisibility(int visibility, long duration) {
        // Stops the previous fade so only one animation drives alpha. The shared listener's
        // `cancelled` flag keeps a cancelled run's end callback from applying its visibility.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (visibility == VISIBLE) {
            // A view that is already visible keeps its current alpha. A fade-in that interrupts a
            // fade-out therefore continues from the partial alpha instead of jumping to 0.
            if (getVisibility() != VISIBLE) {
                setAlpha(0);
            }
            ViewAnimator viewAnimator = ViewAnimatorCompat.animate(this);
            viewAnimator.alpha(1);
            viewAnimator.setDuration(duration);
            currentAnimation = viewAnimator;
            // Recorded before the fade starts so `getAnimatedVisibility` reports the target while
            // it runs.
            animationListener.finalVisibility = visibility;
            // The animator reaches the view through a reference that can be empty. The listener is
            // attached only when the view is still there.
            View current = viewAnimator.viewRef.get();
            if (current != null) {
                viewAnimator.setListener(current, animationListener);
            }
            return viewAnimator;
        }
        // Path for INVISIBLE or GONE. The view fades to alpha 0 while kept visible by
        // `onAnimationStart`, and takes the target visibility only when the fade ends.
        ViewAnimator viewAnimator = ViewAnimatorCompat.animate(this);
        viewAnimator.alpha(0);
        viewAnimator.setDuration(duration);
        currentAnimation = viewAnimator;
        animationListener.finalVisibility = visibility;
        View current = viewAnimator.viewRef.get();
        if (current != null) {
            viewAnimator.setListener(current, animationListener);
        }
        return viewAnimator;
    }

    /**
     * Gets the (animated) visibility of the toolbar: the target visibility while an
     * animation is running, otherwise the current visibility.
     */
    public int getAnimatedVisibility() {
        return currentAnimation != null ? animationListener.finalVisibility : getVisibility();
    }

    /**
     * Set the height of the content area.
     *
     * @param height Desired content height in pixels.
     */
    public abstract void setContentHeight(int height);

    /**
     * Gets the height of the content.
     *
     * @return height of the content.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the action bar style from the current theme, because the value passed to
        // `setContentHeight` can differ per configuration, for example after rotation. 0 is the
        // fallback.
        TypedArray applied = getContext().obtainStyledAttributes(null, ActionBarAttrs.actionBar, R.attr.actionBarStyle, 0);
        setContentHeight(applied.getLayoutDimension(13, 0));
        // A `TypedArray` must be recycled after use.
        applied.recycle();

        if (menuPresenter != null) {
            MenuPresenter presenter = menuPresenter;
            Context context = presenter.context;
            Configuration config = context.getResources().getConfiguration();
            int widthDp = config.screenWidthDp;
            // Example for the size class below: smallest width 411, width 411 gives 3; width 540
            // gives 4; width 320 gives 2; smallest width 700 gives 5.
            int heightDp = config.screenHeightDp;
            // size class from 2 (smallest screens) to 5 (largest screens)
            presenter.sizeClass = config.smallestScreenWidthDp > 600 || widthDp > 600 || (widthDp > 960 && heightDp > 720) || (widthDp > 720 && heightDp > 960) ?
                    5 :
                    (widthDp >= 500 || (widthDp > 640 && heightDp > 480) || (widthDp > 480 && heightDp > 640)) ?
                            4 :
                            (widthDp >= 360) ?
                                    3 :
                                    2;
            // Lets an existing overflow menu react to the new size class.
            if (presenter.overflowMenu != null) {
                presenter.overflowMenu.onSizeChanged(true);
            }
        }
    }

    /**
     * Consumes all hover events, so they do not reach views behind this one.
     *
     * @param event The motion event.
     * @return always true.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // A new hover sequence starts, so `super` is offered events again.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            hoverHandled = false;
        }

        if (!hoverHandled) {
            boolean handled = super.onHoverEvent(event);
            // If `super` did not want the enter event, the rest of this hover sequence is not
            // passed to it.
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverHandled = true;
            }
        }

        // Reset at the end of the sequence so the next one starts fresh.
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            hoverHandled = false;
        }
        return true;
    }

    /**
     * Consumes all touch events, so they do not reach views behind this one.
     *
     * @param motionEvent The motion event.
     * @return always true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // A new gesture starts, so `super` gets the events again.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            touchHandled = false;
        }

        if (!touchHandled) {
            boolean onTouchEvent = super.onTouchEvent(motionEvent);
            // If `super` did not want the down event, the rest of the gesture is not passed to it.
            if (actionMasked == MotionEvent.ACTION_DOWN && !onTouchEvent) {
                touchHandled = true;
            }
        }

        // Cleared at gesture end so the next ACTION_DOWN is offered to `super`.
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            touchHandled = false;
        }
        return true;
    }

    /**
     * Sets the view's visibility.
     *
     * This will cancel an active {@link AbstractToolbarView#animateToVisibility(int, long)}
     *
     * @param visibility The new visibility, one of {@link android.view.View#VISIBLE},
     *                   {@link android.view.View#INVISIBLE} or {@link android.view.View#GONE}.
     */
    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility is ignored, so it does not cancel a running fade.
        if (visibility != getVisibility()) {
            // An explicit visibility change overrides any fade in progress.
            if (currentAnimation != null) {
                currentAnimation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Receives fade callbacks for the enclosing view. It applies the target visibility at the end
     * of a run that was not cancelled.
     */
    public class VisibilityAnimListener implements ViewAnimatorListener {
        public int finalVisibility;
        public boolean cancelled = false;

        @Override
        public void onAnimationCancel(View view) {
            // Marks this run so its end callback does nothing.
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            if (cancelled) {
                return;
            }
            // Clearing the animation makes `getAnimatedVisibility` fall back to the real
            // visibility.
            currentAnimation = null;
            // Calls the `ViewGroup` version directly, because the overridden `setVisibility` would
            // cancel `currentAnimation`.
            AbstractToolbarView.super.setVisibility(finalVisibility);
        }

        @Override
        public void onAnimationStart(View view) {
            // The view must be visible for the fade to show. The flag is reset because the same
            // listener is reused for every new fade.
            AbstractToolbarView.super.setVisibility(VISIBLE);
            cancelled = false;
        }
    }
}
