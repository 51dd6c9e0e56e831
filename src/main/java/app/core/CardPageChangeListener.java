/*
 * Drives a card-carousel effect on a ViewPager: while the user drags between pages, the card being
 * left sinks back and the card being approached rises, through elevation and, when scaleEnabled is
 * set, scale. The constructor registers the instance as the pager's page-change listener. Each
 * onPageScrolled call compares the new offset with lastOffset to tell the drag direction. The
 * adapter must be an OnboardingPagerAdapter, which supplies the text size used as base elevation,
 * the page count and the card views.
 */
package app.core;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardPageChangeListener implements
        ViewPager.OnPageChangeListener,
        ViewPager.PageTransformer {

    public interface CardProvider {
    }

    public ViewPager pager;
    public float lastOffset;
    public CardProvider adapter;
    /**
     * Off by default, so only elevation changes unless a caller turns scaling on.
     */
    public boolean scaleEnabled=false;

    public CardPageChangeListener(final ViewPager pager, CardProvider adapter) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        float textSize = ((OnboardingPagerAdapter)adapter).textSize;
        // A falling offset means the drag is heading left; lastOffset holds the offset from the
        // last callback that got past the range check below.
        boolean goingLeft = lastOffset > offset;
        int currentPage;
        float realOffset;
        if (goingLeft) {
            currentPage = position + 1;
            // Example: going left with position 2 and offset 0.3 gives currentPage 3, other page 2
            // and realOffset 0.7.
            realOffset = 1 - offset;
        } else {
            // Going right.
            realOffset = offset;
            currentPage = position;
            position = position + 1;
        }
        // Skip when either page is outside the adapter.
        if (position > ((OnboardingPagerAdapter)adapter).getCount() - 1 ||
                currentPage > ((OnboardingPagerAdapter)adapter).getCount() - 1) {
            return;
        }

        CardView card = ((OnboardingPagerAdapter)adapter).getCardView(currentPage);
        // The card view may not exist yet.
        if (card != null) {
            if(scaleEnabled) {
                // realOffset 0 gives scale 1.1 and realOffset 1 gives 1.0, so the card being left
                // shrinks back to normal size as the drag completes.
                float scale = (float) (1 + (1 - realOffset) * 0.1);
                card.setScaleX(scale);
                card.setScaleY(scale);
            }
            // Elevation runs from six times textSize at realOffset 0 down to textSize at 1; the
            // other card below gets the mirror image.
            card.setCardElevation(textSize + (1 - realOffset) * (textSize * 5));
        }
        card = ((OnboardingPagerAdapter)adapter).getCardView(position);
        if (card != null) {
            if(scaleEnabled) {
                float scale = (float) (1 + realOffset * 0.1);
                card.setScaleX(scale);
                card.setScaleY(scale);
            }
            card.setCardElevation(textSize + textSize * 5 * realOffset);
        }
        lastOffset = offset;
    }
}
