/*
 * Onboarding screen that pages through five fixed help pages in a ViewPager2 and then opens
 * ShowMapActivity. onCreate builds the page list, hands it to an OnboardingPageAdapter and adds
 * one indicator image per page to indicatorLayout. updateIndicators runs once at start and then on
 * every page selection. It highlights the indicator for the current page and relabels the action
 * button. The action button advances one page or, on the last page, starts the map and finishes;
 * the skip button does that at once.
 */
package com.garraren.maps.batchgeocode.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import o.OnboardingPage;
import o.OnboardingPageAdapter;

public class OnBoardingDesignOne extends BaseActivity {


    private String TAG = getClass().getSimpleName();
    public LinearLayout indicatorLayout;
    public MaterialButton actionButton;

    public static final int DEFAULT_PAGE = 0;

    /**
     * Holds the pages; its item count drives the indicator count, the last-page test and the
     * action button.
     */
    public OnboardingPageAdapter adapter;

    /**
     * Assumes indicatorLayout holds exactly one ImageView per adapter item in page order, as
     * onCreate builds it. Any other child type would fail the cast.
     */
    @SuppressLint("SetTextI18n")
    public final void updateIndicators(int page) {
        int childCount = indicatorLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);

            if (i == page) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_active));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive));
            }
        }

        // On the last page, index count-1 (4 with five pages), the button reads "Start" because
        // its next tap leaves the screen.
        if (page == adapter.getItemCount() - 1) {
            actionButton.setText("Start");
        } else {
            actionButton.setText(getResources().getString(R.string.next));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558433);

        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);
        actionButton = findViewById(R.id.buttonOnBoardingAction);

        // Each page gets a string-resource title and description and an image resource id. The
        // order of the additions here is the display order.
        List<OnboardingPage> pages = new ArrayList<>();
        OnboardingPage page = new OnboardingPage();
        page.title = (getResources().getString(R.string.onb_search_by_address));
        page.description = (getResources().getString(R.string.use_autocomplete));
        page.image = 2131231029;
        pages.add(page);

        page = new OnboardingPage();
        page.title = (getResources().getString(R.string.onb_add_delivery_info));
        page.description = (getResources().getString(R.string.reapate_for_every_stop));
        page.image = 2131231030;
        pages.add(page);

        page = new OnboardingPage();
        page.title = (getResources().getString(R.string.onb_tap_optimize));
        page.description = (getResources().getString(R.string.h3_route));
        page.image = 2131231031;
        pages.add(page);

        page = new OnboardingPage();
        page.title = (getResources().getString(R.string.onb_tap_navigation));
        page.description = (getResources().getString(R.string.visit_your_clients));
        page.image = 2131231032;
        pages.add(page);

        page = new OnboardingPage();
        page.title = (getResources().getString(R.string.onb_import_excel));
        page.description = (getResources().getString(R.string.add_dataset_help));
        page.image = 2131231033;
        pages.add(page);


        adapter = new OnboardingPageAdapter(pages);
        ViewPager2 onboardingViewPager = findViewById(R.id.onboardingViewPager);
        onboardingViewPager.setAdapter(adapter);

        // Indicators start inactive, and the shared layout params give each one an 8-pixel margin
        // on both sides.
        int indicatorsCount = adapter.getItemCount();
        ImageView[] indicators = new ImageView[indicatorsCount];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(8, 0, 8, 0);

        for (int i = 0; i < indicatorsCount; i++) {
            indicators[i] = new ImageView(getApplicationContext());
            indicators[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive));
            indicators[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(indicators[i]);
        }
        // Highlights page 0 at start, matching the pager's initial item.
        updateIndicators(0);

        // page change callback, registered directly on the pager's callback list
        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on page 2 of five, 3 < 5, so the pager moves to page 3. On page 4,
                // 5 is not less than 5, so the map opens.
                if (onboardingViewPager.getCurrentItem() + 1 < adapter.getItemCount()) {
                    onboardingViewPager.setCurrentItem(onboardingViewPager.getCurrentItem() + 1);
                } else {
                    Intent i = new Intent(OnBoardingDesignOne.this, ShowMapActivity.class);
                    startActivity(i);
                    // finish removes onboarding so that going back from the map does not return
                    // here.
                    finish();
                }
            }
        });

        // Skip goes straight to the map from any page, the same way the last-page action does.
        findViewById(R.id.onb_skip_btn).setOnClickListener(view -> {
            Intent i = new Intent(OnBoardingDesignOne.this, ShowMapActivity.class);
            startActivity(i);
            finish();
        });
    }
}
