/*
 * Pager adapter for onboarding cards. The constructor turns each OnboardingCard into an
 * OnboardingFragment, passing the card's fields in an arguments Bundle. pages and fragments are
 * kept parallel by index. instantiateItem replaces a list entry with the fragment the pager
 * actually uses. getCardView returns that fragment's card view after applying the custom typeface.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class OnboardingPagerAdapter extends PagerAdapterBase implements CardPager.CardProvider {
    public String tag;
    public Typeface typeface;
    public float textSize;
    public List<OnboardingCard> pages;
    public List<OnboardingFragment> fragments;

    @Override
    public CardView getCardView(int position) {
        // The typeface is applied only when one was given and the fragment at this position has a
        // title view.
        if (this.typeface != null && this.fragments.get(position) != null && (this.fragments.get(position)).titleView != null && (this.fragments.get(position)).titleView != null) {
            ((this.fragments.get(position)).titleView).setTypeface(this.typeface);
            (this.fragments.get(position)).descriptionView.setTypeface(this.typeface);
        }

        return (this.fragments.get(position)).cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        super.destroyItem(container, position, item);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment restored by the FragmentManager instead of the
        // one built in the constructor. Replacing the list entry keeps getCardView pointing at the
        // live instance.
        Object item = super.instantiateItem(container, position);
        this.fragments.set(position, (OnboardingFragment)item);
        return item;
    }

    public OnboardingPagerAdapter(List<OnboardingCard> cards, FragmentManager manager, float textSize, Typeface typeface) {
        super(manager);
        this.tag = OnboardingPagerAdapter.class.getSimpleName();
        this.pages = new ArrayList();
        this.fragments = new ArrayList();
        // The caller's list itself is kept, so later changes to it change what getCount reports.
        this.pages = cards;
        this.typeface = typeface;
        this.textSize = textSize;

        for(int index = 0; index < cards.size(); ++index) {
            OnboardingCard card = (OnboardingCard)cards.get(index);
            Bundle bundle = new Bundle();
            bundle.putString("ahoy_page_title", card.title);
            bundle.putString("ahoy_page_description", card.description);
            // The resource-id and text-size entries are written as 0; title and description come
            // from the card's strings instead.
            bundle.putInt("ahoy_page_title_res_id", 0);
            bundle.putInt("ahoy_page_description_res_id", 0);
            bundle.putInt("ahoy_page_title_color", card.titleColor);
            bundle.putInt("ahoy_page_description_color", card.descriptionColor);
            bundle.putInt("ahoy_page_image_res_id", card.imageResId);
            bundle.putFloat("ahoy_page_title_text_size", 0.0F);
            bundle.putFloat("ahoy_page_description_text_size", 0.0F);
            bundle.putInt("ahoy_page_background_color", card.backgroundColor);
            bundle.putInt("ahoy_page_icon_height", card.iconHeight);
            bundle.putInt("ahoy_page_icon_width", card.iconWidth);
            bundle.putInt("ahoy_page_margin_left", card.marginLeft);
            bundle.putInt("ahoy_page_margin_right", card.marginRight);
            bundle.putInt("ahoy_page_margin_top", card.marginTop);
            bundle.putInt("ahoy_page_margin_bottom", card.marginBottom);
            // One fragment is added per card, in card order, so fragment index always matches page
            // index.
            Fragment fragment = new OnboardingFragment();
            fragment.setArguments(bundle);
            ((List)this.fragments).add(fragment);
        }

    }
}
