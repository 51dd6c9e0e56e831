/*
 * Dims the image to about a quarter of full opacity while disabled and restores full opacity when
 * enabled again.
 */
package com.garraren.maps.batchgeocode.views;

import android.content.Context;
import android.util.AttributeSet;

import app.core.AlphaImageView;

/**
 * Dims the image while the view is disabled.
 */
public class CustomImageView extends AlphaImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Alpha changes only when the enabled state actually flips; 63 out of 255 is about 25 %
        // opacity.
        if (isEnabled() != enabled) {
            setImageAlpha(enabled ? 255 : 63);
        }
        super.setEnabled(enabled);
    }
}
