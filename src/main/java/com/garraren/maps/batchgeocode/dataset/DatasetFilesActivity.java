/*
 * Shows three tabs for choosing data: pasting text, picking a sample and browsing files. They are
 * built into a FragmentTabAdapter and shown through a ViewPager tied to a TabLayout. Back, from
 * either the toolbar button or the system, finishes with RESULT_OK and the chosen data file, or
 * "-.-" when none was set.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garraren.maps.batchgeocode.R;

import app.core.BrowserStartFragment;
import app.core.DatasetBrowserFragment;
import app.core.ExportState;
import app.core.FragmentTabAdapter;
import app.core.BaseActivity;

public class DatasetFilesActivity extends BaseActivity {

    public ImageView backButton;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentTabAdapter pagerAdapter;

    /**
     * Stays null unless set from outside this class; onBackPressed puts "-.-" in its place, so the
     * result extra is never null.
     */
    public String dataFile = null;

    @Override
    public void onBackPressed() {



        Intent intent = new Intent();
        PendingIntent pendingResult = (PendingIntent) intent.getParcelableExtra("pending_result");


        if(dataFile == null) {
            dataFile = "-.-";
        }

        intent.putExtra("extra_data_file", dataFile);


        // RESULT_OK is returned on every path, so the caller must read extra_data_file to tell
        // whether a file was chosen.
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dataset_files);
        ExportState gw = ExportState.INSTANCE;
        // Clearing routeSummary on entry stops a value left from an earlier run from making the
        // paste tab close this screen when the configure step returns.
        gw.routeSummary = null;


        backButton = (ImageView) findViewById(R.id.toolabar_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });



        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());





        String charSequence1 =  getResources().getString(R.string.paste_data);
        Fragment fragment1 = new DatasetFilesCopyPaseteFragment();
        // Fragments and titles are appended in pairs, so index i in both lists describes the same
        // tab; the order here is the tab order.
        pagerAdapter.fragments.add(fragment1);
        pagerAdapter.titles.add(charSequence1);



        Bundle bundle = new Bundle();
        bundle.putBoolean("isSampleMode", true);
        Fragment fragment2 = new DatasetBrowserFragment();
        fragment2.setArguments(bundle);
        String charSequence2 =  getResources().getString(R.string.samples);
        pagerAdapter.fragments.add(fragment2);
        pagerAdapter.titles.add(charSequence2);




        BrowserStartFragment fragment3  = new BrowserStartFragment();
        String charSequence3 =  getResources().getString(R.string.browse);
        pagerAdapter.fragments.add(fragment3);
        pagerAdapter.titles.add(charSequence3);


        // The adapter is fully filled before it is attached; setupWithViewPager then builds the
        // tabs from the pager.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


    }


}
