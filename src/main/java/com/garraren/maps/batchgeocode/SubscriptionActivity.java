/*
 * Shows the subscription management screen and binds its back image and Play button through
 * ButterKnife. Back finishes the activity. The button opens the Play Store subscription page for
 * the plan stored in BillingState, using this app's package.
 */
package com.garraren.maps.batchgeocode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.core.BaseActivity;
import app.core.BillingState;

public class SubscriptionActivity
        extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    @Bind(R.id.iv_inapp_back)
    public ImageView _backBtn;

    @Bind(R.id.iv_subs_manager_btn)
    public Button _btnOpenGooglePlay;

    @Override
    public void onBackPressed() {
        // Finishing directly gives the same result as the default back handling for a single
        // activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because binding looks up these ids in
        // the inflated views.
        setContentView(R.layout.subscription_manage_screen);

        // the view-access framework ButterKnife is used here
        ButterKnife.bind(this);

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        _btnOpenGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGooglePlaySubscriptionManager();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打開Google Play會員管理介面
     */
    private void openGooglePlaySubscriptionManager() {
        String planToUpdate = BillingState.INSTANCE.sku;
        // With no sku recorded, the click does nothing.
        if(planToUpdate != null) {
            // The stored sku fills the %s in the sku query parameter; the package parameter is
            // fixed to this app.
            Uri uri = Uri.parse(String.format(
                    "https://play.google.com/store/account/subscriptions?sku=%s&package=com.garraren.maps.batchgeocode"
                    , planToUpdate));
            // ACTION_VIEW on an https URI lets the system choose the Play Store or a browser to
            // open it.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
