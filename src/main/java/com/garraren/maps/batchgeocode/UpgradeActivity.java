/*
 * Subscription upgrade screen that shows monthly and yearly prices, lets the user pick a plan,
 * starts a purchase and restores an earlier one. onCreate binds the views, attaches the shared
 * billing lifecycle from the App object to this activity, and registers observers for purchases,
 * premium state and product details. onStart either applies product details that are already
 * loaded or shows a wait dialog until they arrive. The plan buttons set selectedPeriod through
 * selectPlan, and the subscribe button turns that period into the SkuDetails handed to
 * launchPurchase.
 */
package com.garraren.maps.batchgeocode;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import app.core.BaseActivity;
import app.core.BillingState;
import app.core.DismissClickListener;
import androidx.lifecycle.MutableLiveData;
import app.core.MapChangeListener;
import app.core.PremiumStateObserver;
import app.core.PurchaseHistoryListener2;
import app.core.PurchaseVerifier;
import core.PurchasesObserver;

public class UpgradeActivity  extends BaseActivity {

    public static final int ZERO_INDEX = 0;

    /**
     * Taken from the App object in onCreate, so onStart and every click handler depend on onCreate
     * having run first.
     */
    public BillingClientLifecycle billingLifecycle;
    /**
     * Guards the restore button so that repeated taps during a restore start no second refresh;
     * the subscribe button resets it.
     */
    public boolean restoreRequested = false;

    /**
     * Both stay null until applySkuDetails reads them from the product map.
     */
    public SkuDetails monthlySku;
    public SkuDetails yearlySku;

    /**
     * ButterKnife assigns these fields through the generated binder, which is why they cannot be
     * private.
     */
    @Bind(R.id.iv_inapp_back)
    public ImageView _backBtn;
    @Bind(R.id.iv_inapp_back_btn)
    public TextView _backTextButton;
    @Bind(R.id.sub_y_price)
    public TextView _priceYearly;
    @Bind(R.id.sub_m_price)
    public TextView _priceMonthly;
    @Bind(R.id.sub_y_per_months)
    public TextView _priceYearlyPerMonth;
    @Bind(R.id.sub_save1)
    public TextView _sub_save1;
    @Bind(R.id.sub_y_ll)
    public LinearLayout _btnLLY;
    @Bind(R.id.sub_1m_ll)
    public LinearLayout _btnLL1M;
    @Bind(R.id.sub_selected_ll)
    public LinearLayout _btnSubsLL;
    @Bind(R.id.sub_btn_restorelicense)
    public TextView _restoreLicense;

    @Override
    public void onBackPressed() {
        // Both back controls route here, so leaving the screen always just finishes the activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_screen);
        // Must follow setContentView, because the views are looked up in that layout and the
        // listeners below use them.
        ButterKnife.bind(this);

        App application = (App) getApplication();
        billingLifecycle = application.getBillingLifecycle();
        getLifecycle().addObserver(billingLifecycle);

        // Registered with this activity as owner, so LiveData delivers updates only while it is
        // started and drops the observers on destroy.
        billingLifecycle.purchases.observe(this, new PurchasesObserver(this));
        PurchaseVerifier.INSTANCE.premiumState.observe( this, new PremiumStateObserver(this));
        billingLifecycle.skuDetails.observe(this, new MapChangeListener(this));

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        _backTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        _btnLL1M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month counts 1 and 12 are what the subscribe button compares selectedPeriod
                // against.
                selectPlan(1);
            }
        });

        _btnLLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlan(12);
            }
        });

        _btnSubsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a purchase clears the restore guard, so a later restore tap queries
                // again.
                restoreRequested = false;
                // Example: selectPlan(12) in onCreate makes yearly the default, so an untouched
                // screen launches yearlySku. A period other than 12, 6 or 1 launches nothing.
                if (selectedPeriod == 12) {
                    launchPurchase(yearlySku);
                } else if (selectedPeriod == 6) {
                    launchPurchase(null);
                } else if (selectedPeriod == 1) {
                    launchPurchase(monthlySku);
                }
            }
        });

        _restoreLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingState inAppSettings = BillingState.INSTANCE;
                // When the shared billing state already says purchased, no query is made and
                // success shows at once.
                if ( inAppSettings.purchased) {
                    showPurchaseSucceeded();
                } else {
                    if (!restoreRequested) {
                        showWaitDialog();
                        restoreRequested = true;
                        // The refresh runs while the wait dialog is up. On a true result the
                        // dialog closes and success shows. Otherwise the dialog stays open and
                        // restoreRequested stays true, so further taps do nothing.
                        if ( billingLifecycle.refreshSubscriptions()) {
                            dismissProgress();
                            showPurchaseSucceeded();
                        } else {
                            //no purchases found locally, ask the billing client again
                            BillingClientLifecycle lifecycle = billingLifecycle;
                            lifecycle.billingClient.b("subs", new PurchaseHistoryListener2(lifecycle));
                        }
                    }
                }
            }
        });

        _sub_save1.setText(R.string.save_50);
        selectPlan(12);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fewer than three product entries counts as not loaded; the null checks cover both an
        // absent LiveData and an unset value. With three or more entries the prices show
        // immediately.
        if (billingLifecycle.skuDetails == null || billingLifecycle.skuDetails.getValue() == null || billingLifecycle.skuDetails.getValue().size() <3){
            pendingSubsLoad = true;
            showWaitDialog();
        } else{
            applySkuDetails(billingLifecycle.skuDetails);
        }
    }

    public void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Example: dismissing 300 ms after showWaitDialog gives a delta of 300, so the
                // thread sleeps a full 1000 ms rather than the remaining 700.
                long timeDelta = System.currentTimeMillis() - progressStartTime;
                if (timeDelta < 1000) {
                    Thread.sleep(1000);
                }
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Any failure here, including an interrupted sleep, is recorded to Crashlytics instead
            // of being thrown.
            FirebaseCrashlytics.getInstance().recordException( e );
        }
    }

    public final void launchPurchase(SkuDetails skuDetails) {
        // The billing flow always receives a one-element list holding whatever was passed in.
        ArrayList<SkuDetails> details = new ArrayList<SkuDetails>();
        details.add( skuDetails );
        billingLifecycle.launchBillingFlow(UpgradeActivity.this, BillingFlowParams.newBuilder()
                .setSkuDetailsList( details )
                .build());
    }

    public final void applySkuDetails(MutableLiveData<Map<String, SkuDetails>> skuDetails){
        // onStart calls this only after checking that the map is non-null and has at least three
        // entries; a missing key leaves the matching field null.
        Map<String, SkuDetails> details = skuDetails.getValue();
        monthlySku = details.get("bg_full_subs_m_1_nt_0819_2020");
        yearlySku = details.get("bg_full_subs_y_1_nt_0819_2020");
        showPrices(monthlySku, yearlySku);
    }

    public int selectedPeriod;
    public final void selectPlan( int months){

        // Both option layouts first get layout_subs_bg_selected, then the chosen one gets
        // layout_subs_bg. Example: 12 leaves monthly with layout_subs_bg_selected and yearly with
        // layout_subs_bg.
        selectedPeriod = months;
        styleOptionLayout(_btnLL1M, R.drawable.layout_subs_bg_selected);
        styleOptionLayout(_btnLLY, R.drawable.layout_subs_bg_selected);

        if (months == 12) {
            styleOptionLayout(_btnLLY, R.drawable.layout_subs_bg);
        } else if (months == 1) {
            styleOptionLayout(_btnLL1M, R.drawable.layout_subs_bg);
        }
    }

    public final void showPrices(SkuDetails skuInMonths, SkuDetails skuInYear){
        // The display price strings go into the views unchanged; only the per-month figure is
        // computed.
        String priceMonth =  skuInMonths.b.optString("price");
        _priceMonthly.setText(priceMonth);
        String priceYear = skuInYear.b.optString("price");
        _priceYearly.setText(priceYear);

        double doublePrice = 0;
        //check if promotion price available
        if (skuInYear.b.has("original_price_micros")){
            doublePrice = (double) skuInYear.b.optLong("original_price_micros") / 12;
        } else {
            doublePrice = (double) skuInYear.b.optLong("price_amount_micros") / 12;
        }
        // Converts micros to currency units, rounded to two decimals. Example: 47,990,000 / 12 =
        // 3,999,166.67 micros, which is 3.9992 units; times 100 that is 399.92, which rounds to
        // 400, giving 4.0.
        doublePrice = Math.round( doublePrice / 1E06 * 100.0 ) / 100.0;

        // The pattern always prints two decimals, using the default locale's separator; 4.0 prints
        // as "4.00", and a value under one drops the leading digit, so 0.5 prints as ".50".
        String strprice = new DecimalFormat("##.00").format(doublePrice);

        // Builds text such as "(EUR 4.00/…)" from the currency code, the formatted figure and the
        // month12_mo string.
        _priceYearlyPerMonth.setText(String.format("(%s %s/%s)",skuInYear.b.optString("price_currency_code"), strprice, getResources().getString(R.string.month12_mo)));

    }

    public final void showPurchaseSucceeded() {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflate the dialog layout
        View titleView = inflater.inflate(R.layout.purchasesucceful, null);

        // Build the alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(titleView);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK closes the whole upgrade screen, not just the dialog.
                        finish();
                    }
                });

        // Create and show the alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public ProgressDialog progressDialog;
    public long progressStartTime = 0;

    public void showWaitDialog() {
        // Records the start time so dismissProgress can keep the dialog visible for at least a
        // second.
        progressStartTime = System.currentTimeMillis();
        // Not indeterminate and cancelable, so backing out of the wait fires the cancel listener,
        // which treats it as a connection error and shows an alert whose OK button uses
        // DismissClickListener.
        progressDialog = ProgressDialog.show(
                this,
                getString( R.string.please_wait ),
                "",
                false,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String message = getString( R.string.gp_susbcriprion_connection_error );

                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder( UpgradeActivity.this );
                            builder.setMessage( message )
                                    .setPositiveButton( android.R.string.ok,
                                            new DismissClickListener( UpgradeActivity.this ) );

                            // Create the AlertDialog object and show it
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        } catch (Exception e) {
                            // If building or showing the alert fails, the error is recorded and
                            // the cancel completes silently.
                            FirebaseCrashlytics.getInstance().recordException( e );
                        }

                    }
                });
    }
    /**
     * Set true by onStart when product details are not yet loaded.
     */
    public boolean pendingSubsLoad = false;
    public final void styleOptionLayout( View v, int styleId) {

        // Padding is saved before the background change and restored after it, because a
        // background drawable can replace the view's padding with its own.
        int l = v.getPaddingLeft();
        int t = v.getPaddingTop();
        int r = v.getPaddingRight();
        int b = v.getPaddingBottom();
        v.setBackgroundResource( styleId );
        v.setPadding(l,t,r,b);
        int color = R.color.white;
        // The cast requires a LinearLayout; both callers pass the plan containers bound with that
        // type.
        LinearLayout llContainer = ((LinearLayout) v);

        // The selected drawable gets inapptext1 text, and any other drawable gets white.
        if (styleId == R.drawable.layout_subs_bg_selected) {
            color = R.color.inapptext1;
        } else {
            color = R.color.white;
        }

        // Only direct TextView children are recolored, so text nested deeper is untouched, and the
        // two save labels keep their own color.
        for (int ii = 0; ii < llContainer.getChildCount(); ii++) {
            View child = llContainer.getChildAt(ii);
            if( (child instanceof TextView) && (child.getId() != R.id.sub_save1 && child.getId() != R.id.sub_save0) ) {
                ((TextView) child ).setTextColor(getResources().getColor(color));
            }
        }

    }



}
