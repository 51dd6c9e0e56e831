/*
 * Shows the bubble_activity layout and nothing else; it keeps no state and handles no input.
 */
package com.garraren.maps.batchgeocode.navbubble;

import android.os.Bundle;

import com.garraren.maps.batchgeocode.R;

import app.core.BaseActivity;

public final class BubbleActivity extends BaseActivity {

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bubble_activity);
    }
}
