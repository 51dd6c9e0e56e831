/*
 * Sets a FloatingTextButton view's corner radius to half its height, sharing the last known height
 * across buttons through a static cache.
 */
package app.core;

import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

public class RadiusUpdater implements Runnable {
    public final FloatingTextButton button;

    public RadiusUpdater(FloatingTextButton floatingTextButton) {
        this.button = floatingTextButton;
    }

    @Override
    public void run() {
        int height = this.button.view.getHeight();
        int radius;
        // Locking on the class keeps the read and write of the shared cache together. Example:
        // height 56 caches 56 and sets radius 28; a later view still at height 0 also gets 28, and
        // with an empty cache it gets 50.
        synchronized (FloatingTextButton.class) {
            // A view without height yet reuses the cached value, falling back to 100
            if (height == 0 && FloatingTextButton.cachedRadius != 0) {
                radius = FloatingTextButton.cachedRadius;
            } else {
                if (height == 0 && FloatingTextButton.cachedRadius == 0) {
                    height = 100;
                }
                FloatingTextButton.cachedRadius = height;
                radius = height;
            }
        }
        this.button.view.setRadius(radius / 2);
    }
}
