/*
 * Builds the whole popup once in the constructor from a Builder, and show() then drops it under
 * the anchor. The content is a vertical LinearLayout holding an optional triangle on top and a
 * padded, rounded TextView below, both in the background colour. After showing, a one-shot global
 * layout listener recentres the popup horizontally once its width is known. A detach listener on
 * the anchor closes the popup when the anchor leaves its window.
 */
package core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.TriangleDrawable;

/**
 * A tooltip under an anchor view: a rounded text bubble with an arrow pointing at the anchor,
 * shown in a PopupWindow and centred on the anchor once laid out.
 */
public class Tooltip {
    public final View anchorView;
    public final int offset;
    public final LinearLayout contentView;
    public final PopupWindow popupWindow;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final View.OnAttachStateChangeListener attachStateListener;

    /**
     * Plain holder of options that the Tooltip constructor reads once; changing it later does not
     * affect a tooltip already built.
     */
    public static class Builder {
        public final View anchorView;
        public final Context context;
        public CharSequence text;
        public ColorStateList textColor;
        public int backgroundColor;
        public int offset;
        public boolean showArrow;
        public boolean dismissOnOutsideTouch;

        public Builder(View anchorView) {
            this.anchorView = anchorView;
            this.context = anchorView.getContext();
        }
    }

    public Tooltip(Builder builder, PopupWindow.OnDismissListener dismissListener) {
        Context context = builder.context;
        // Sizes below are given in dp and turned into pixels with the screen density; at density 2
        // the arrow is 32 by 16 px and the corner radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        anchorView = builder.anchorView;
        offset = builder.offset;

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.showArrow) {
            ImageView arrow = new ImageView(context);
            arrow.setImageDrawable(new TriangleDrawable(builder.backgroundColor, Gravity.BOTTOM));
            contentView.addView(arrow, new LinearLayout.LayoutParams((int) (16 * density), (int) (8 * density)));
        }
        TextView textView = new TextView(context);
        textView.setText(builder.text);
        if (builder.textColor != null) {
            textView.setTextColor(builder.textColor);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        int padding = (int) (10 * density);
        textView.setPadding(padding, padding, padding, padding);
        contentView.addView(textView);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the rounded bubble and the arrow show without a
        // frame around them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the tooltip itself closes it too.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                // Returning false lets the touch still reach the content after the dismiss has
                // been requested.
                return false;
            }
        });
        popupWindow.setOnDismissListener(dismissListener);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it acts only on the first layout after show().
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (popupWindow.isShowing()) {
                    // x becomes negative when the bubble is wider than the anchor; an anchor of
                    // 100 px and a bubble of 160 px give x = -30, which centres the bubble.
                    int x = (anchorView.getWidth() - contentView.getWidth()) / 2;
                    // Width and height of -1 keep the popup's current size.
                    popupWindow.update(anchorView, x, offset, -1, -1);
                }
            }
        };
        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                popupWindow.dismiss();
            }
        };
    }

    public void show() {
        // Acts only when the anchor is attached to a window (it has a token) and the popup is not
        // already showing; otherwise the call does nothing.
        if (anchorView.getWindowToken() != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView, 0, offset);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // Removing the listener first keeps it from being added twice across repeated shows.
            anchorView.removeOnAttachStateChangeListener(attachStateListener);
            anchorView.addOnAttachStateChangeListener(attachStateListener);
        }
    }
}
