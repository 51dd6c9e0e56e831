/*
 * Gives either the platform's plain toast or, when styled is true, a hand-built one: a centred
 * white-text TextView on a rounded GradientDrawable card, placed at the bottom centre and raised
 * above the edge. Every size is written in dp and multiplied by the screen density.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts: the platform one, or a styled one (white text on a rounded dark card, near the bottom).
 */
public class ToastHelper {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration, boolean styled) {
        if (!styled) {
            return Toast.makeText(context, text, duration);
        }
        // Example at density 2: the corner radius is 48 px, the padding 24 px top and bottom and
        // 48 px at the sides, and the offset from the bottom 192 px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0323232);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackground(background);
        int padding = (int) (12 * density);
        // The side padding is twice the top and bottom padding, so the card is wider than it is
        // tall around short text.
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (96 * density));
        return toast;
    }
}
