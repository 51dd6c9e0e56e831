/*
 * A SlidingPaneLayout whose onInterceptTouchEvent returns false whether or not the pane is
 * slideable, so it never takes touch events away from its children.
 */
package com.garraren.maps.batchgeocode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class SlidingPaneLayoutEx extends SlidingPaneLayout {

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public SlidingPaneLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!this.isSlideable()) {

            return false;
        }

        return false;
    }


}
