/*
 * Hosts the settings screen by replacing the window's content view with a new SettingsFragment in
 * onCreate; onPause adds nothing beyond the base class.
 */
package com.garraren.maps.batchgeocode;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseActivity;
import app.core.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    public SettingsActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the activity's root content container, so no layout file is
        // needed.
        fragmentTransaction.replace(android.R.id.content, new SettingsFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
