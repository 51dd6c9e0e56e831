/*
 * Image view that only passes on the constructor used when a layout inflates it.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Base of the app's image views.
 */
public class AlphaImageView extends AppCompatImageView {
    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
