/*
 * Records the anchor view's on-screen rectangle in holder.bounds, captures a bitmap of that view
 * once, then runs the callback. Repeated runs refresh the bounds but reuse the first snapshot.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class SnapshotRunnable implements Runnable {
    public final Runnable callback;

    public final PromptTargetView holder;

    public SnapshotRunnable(final PromptTargetView holder, final Runnable callback) {
        this.holder = holder;
        this.callback = callback;
    }

    public void run() {

        int[] position = new int[2];
        // Fills [x, y] with the view's top-left corner. A view at (40, 100) sized 200x50 gives
        // Rect(40, 100, 240, 150).
        holder.anchorView.getLocationOnScreen(position);
        holder.bounds = new Rect(position[0],
                position[1],
                position[0] + holder.anchorView.getWidth(),
                position[1] + holder.anchorView.getHeight());

        // Bitmap.createBitmap throws on zero width or height, so capture waits until the view has
        // size. An existing snapshot is never replaced.
        if (holder.snapshot == null
                && holder.anchorView.getWidth() > 0
                && holder.anchorView.getHeight() > 0) {
            Bitmap bitmap4Zoom =
                    Bitmap.createBitmap(
                            holder.anchorView.getWidth(),
                            holder.anchorView.getHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap4Zoom);
            holder.anchorView.draw(canvas);
            holder.snapshot = new BitmapDrawable(
                    (Resources) holder.anchorView.getContext().getResources(), bitmap4Zoom);
            // Sets the bounds to the bitmap's own size so it draws at the origin without scaling.
            holder.snapshot.setBounds(
                    0, 0, holder.snapshot.getIntrinsicWidth(), holder.snapshot.getIntrinsicHeight());
        }
        // Runs whether or not a snapshot was taken in this call.
        callback.run();
    }
}
