/*
 * Handles animation callbacks for a popup's fade, working on the owner's shared popupView and
 * fadeAnimation fields. On start it shows the view, notifies accessibility services and asks the
 * parent to reapply window insets. On end it restores full opacity and detaches and clears the
 * owner's animation.
 */
package app.core;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class PopupAnimListener extends AnimListenerAdapter {
    public final PopupOwner owner;

    public PopupAnimListener(PopupOwner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(View view) {
        this.owner.popupView.setAlpha(1.0f);
        this.owner.fadeAnimation.setListener(null);
        this.owner.fadeAnimation = null;
    }

    @Override
    public void onAnimationStart(View view) {
        // 0 is View.VISIBLE and 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
        this.owner.popupView.setVisibility(0);
        this.owner.popupView.sendAccessibilityEvent(32);
        if (this.owner.popupView.getParent() instanceof View) {
            View parent = (View) this.owner.popupView.getParent();
            AtomicInteger atomicInteger = ViewAnimatorCompat.counter;
            parent.requestApplyInsets();
        }
    }
}
