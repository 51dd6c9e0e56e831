/*
 * Fills a triangle inside its bounds, pointing toward a Gravity direction, using its own
 * anti-aliased Paint (flag 1) instead of ColorDrawable's color. The path is rebuilt on every
 * bounds change, and built lazily on first draw if bounds never changed. Color, alpha and color
 * filter all go to that Paint, and getOpacity is derived from it.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TriangleDrawable extends ColorDrawable {
    @NonNull
    public final Paint paint = new Paint(1);
    public final int gravity;

    /**
     * The rendering path.
     */
    @Nullable
    public Path path;

    /**
     * Creates a new triangle drawable of the specified color pointing in the specified direction.
     * If the direction is not one of the recognised values the path stays empty.
     *
     * @param color     the color to fill the triangle with
     * @param gravity   the direction to point the triangle towards: eg {@link Gravity#RIGHT}, {@link Gravity#BOTTOM}...
     */
    public TriangleDrawable(@ColorInt final int color, final int gravity) {
        this.gravity = gravity;

        paint.setColor(color);
    }

    /**
     * Uses only the width and height, with vertices placed from (0,0). For BOTTOM with a 20x10
     * rect, the points are (0,10), (10,0) and (20,10): apex at top centre, base along the bottom
     * edge.
     */
    public final synchronized void buildPath(@NonNull final Rect bounds) {
        path = new Path();
        switch (gravity) {
            case Gravity.BOTTOM:
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2f, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            // Base along the top edge, apex at bottom centre.
            case Gravity.TOP:
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2f, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
                break;
            // Base along the left edge, apex at the middle of the right edge.
            case Gravity.LEFT:
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2f);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
                break;
            // Base along the right edge, apex at the middle of the left edge.
            case Gravity.RIGHT:
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2f);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
                break;
            // Any other value, including combined flags such as TOP|LEFT, leaves the path empty,
            // so nothing is drawn.
            default:
                break;
        }
        path.close();
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Covers a first draw before any bounds change has built the path.
        if (path == null) buildPath(getBounds());
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // A filter can change the drawn alpha, so the paint color alone can't decide and
        // translucent is reported.
        if (paint.getColorFilter() != null) return PixelFormat.TRANSLUCENT;
        // The unsigned shift takes the alpha byte: 0x80FF0000 gives 128, which is translucent.
        switch (paint.getColor() >>> 24) {
            case 0: // 0% alpha
                return PixelFormat.TRANSPARENT;
            case 255: // 100% alpha
                return PixelFormat.OPAQUE;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Rebuilding on each change keeps the triangle sized to the new bounds.
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
