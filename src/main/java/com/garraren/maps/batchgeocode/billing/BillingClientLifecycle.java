/*
 * Connects to the Google Play billing service when its lifecycle owner is created, then reads
 * subscription SKU details and existing purchases and records entitlements through BillingState.
 * The setup result reaches j, which starts the SKU query (answered in l, which posts a map to
 * skuDetails) and calls refreshSubscriptions. Purchase updates reach k. Both paths run each
 * Purchase through processPurchase, which checks the subscription period, grants the entitlement
 * and acknowledges the purchase. Only create assigns billingClient, so create must run before any
 * other method that uses it, and destroy tears the connection down.
 */
package com.garraren.maps.batchgeocode.billing;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.core.BillingNotifyTask;
import app.core.BillingObserver;
import app.core.BillingState;
import app.core.PurchaseHistoryListener;
import app.core.SingleEventLiveData;
import app.core.PurchaseHistoryListener2;
import app.core.SubscriptionSkus;
import app.core.SubscriptionUtils;
import app.core.an;
import app.core.bn;
import app.core.cn;
import app.core.co;
import app.core.en;
import app.core.gn;
import app.core.hn;
import app.core.ho;
import app.core.qq0;
import app.core.sn;
import app.core.un;
import app.core.vn;
import app.core.wn;
import app.core.ym;

/**
 * Registered as a lifecycle observer, so ON_CREATE runs create and ON_DESTROY runs destroy. j and
 * k override methods of the implemented interfaces and are reached with results from the client
 * that create builds.
 */
public class BillingClientLifecycle implements LifecycleObserver, gn, cn, hn {
    /**
     * The billing client.
     */
    public an billingClient;

    /**
     * LiveData to store the subscriptionState
     */
    public SingleEventLiveData<Boolean> subscriptionState = new SingleEventLiveData<>();

    /**
     * Gets each non-null purchase list that reaches k with a zero code, and the current
     * subscription purchases when refreshSubscriptions validates at least one.
     */
    public SingleEventLiveData<List<Purchase>> purchases = new SingleEventLiveData<>();
    /**
     * In the code shown here it is posted the same lists as purchases, so observers of both see
     * identical values.
     */
    public MutableLiveData<List<Purchase>> purchaseHistory = new MutableLiveData<>();

    /**
     * LiveData to store the SKUs, which is required to make a purchase.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();

    /**
     * Singleton instance.
     */
    public static volatile BillingClientLifecycle instance;

    /**
     * Must be non-null by the time create runs, which rejects null with IllegalArgumentException.
     */
    public Application application;

    /**
     * Only stores the application; no client exists until create runs on ON_CREATE.
     */
    public BillingClientLifecycle(Application application) {
        this.application = application;

    }

     /**
     * Create a new billing client and connect it to the Google Play billing service.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {


        if (application == null) throw new IllegalArgumentException("Please provide a valid Context.");
        // A new client is built on every create call, with this object passed in as a callback
        // target.
        this.billingClient = new bn(
                true, application, this);
        // Setup runs only while the new client's a() is false. Each early exit below hands its
        // result to j, which acts only on a zero code.
        if (!billingClient.a()) {
            bn client = ((bn) this.billingClient);

            if (client.a()) {
                int q = qq0.a;
                Log.isLoggable("BillingClient", 2);
                j(sn.l);
                return;

            }
            // A client whose state field a is 1 or 3 is not bound again; each case gives j its own
            // result.
            if (client.a == 1) {
                int q = qq0.a;
                Log.isLoggable("BillingClient", 5);
                j(sn.d);
                return;

            }
            if (client.a == 3) {
                int q = qq0.a;
                Log.isLoggable("BillingClient", 5);
                j(sn.m);
                return;
            }
            // The state becomes 1 before binding starts and is reset to 0 further down if no
            // service can be bound.
            client.a = 1;
            un d =  client.d;
            vn b =  d.b;
            Context context =  d.a;
            IntentFilter o = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The flag b.b keeps the PURCHASES_UPDATED receiver from being registered twice.
            if (!b.b) {
                context.registerReceiver(b.c.b, o);
                b.b = true;
            }
            int q = qq0.a;
            Log.isLoggable("BillingClient", 2);
            // The connection object is kept in client.g so destroy can unbind it later.
            client.g = client.new a(this, null);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is considered, and it must belong to
            // com.android.vending and have a non-null class name.
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ResolveInfo resolveInfo = services.get(0);
                if (resolveInfo.serviceInfo != null) {
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    String packageName = serviceInfo.packageName;
                    String name = resolveInfo.serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && name != null) {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent intent1 = new Intent(intent);
                        intent1.setComponent(componentName);
                        intent1.putExtra("playBillingLibraryVersion", client.b);
                        // Flag 1 is Context.BIND_AUTO_CREATE. A successful bind returns without
                        // calling j; any later result depends on the connection created above,
                        // which was given this object.
                        if (client.e.bindService(intent1, client.g, 1)) {
                            Log.isLoggable("BillingClient", 2);
                            return;
                        }
                        Log.isLoggable("BillingClient", 5);
                    } else {
                        Log.isLoggable("BillingClient", 5);
                    }
                }
            }
            // Reached when no service resolved or the bind failed. The state goes back to 0 and j
            // receives sn.c.
            client.a = 0;
            Log.isLoggable("BillingClient", 2);
            j(sn.c);
        }
    }

    /**
     * Disconnect the billing client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Teardown runs only when a() is true. The finally block sets state 3 even if a step
        // throws, and create treats state 3 as an early exit.
        if (this.billingClient.a()) {
            bn client = ((bn) this.billingClient);
            try {
                client.d.a();
                if (client.g != null) {
                    // Both fields change under the lock on g.a, so code synchronizing on the same
                    // lock sees them change together.
                    synchronized (client.g.a) {
                        client.g.c = null;
                        client.g.b = true;
                    }
                }
                // Unbinding needs both g and f to be set; f is cleared afterwards in either case.
                if (client.g != null && client.f != null) {
                    int qq = qq0.a;
                    Log.isLoggable("BillingClient", 2);
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                if (client.o_3 != null) {
                    client.o_3.shutdownNow();
                    client.o_3 = null;
                }
            } catch (Exception e) {
                String.valueOf(e).length();
                int qq2 = qq0.a;
                Log.isLoggable("BillingClient", 5);
            } finally {
                client.a = 3;
            }
        }

    }

    /**
     * Start the purchase flow; purchases made arrive through k().
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns the result's field a, the same code that j, k and l compare with 0 to detect
        // success.
        en billingResult = this.billingClient.launchBillingFlow(activity, params);
        return billingResult.a;
    }

    /**
     * Calls BillingState.setEntitlement with type INAPP and returns true only when the purchase is
     * non-null, its developerPayload equals "bgx1" and its purchase state is 1.
     */
    public final boolean grantInAppEntitlement(Purchase purchase) {
        boolean grantBool = false;
        if ( purchase != null && purchase.c.optString("developerPayload").equals("bgx1") ) {

            if(purchase.getPurchaseState() == 1) {
                BillingState gw = BillingState.INSTANCE;
                gw.setEntitlement(BillingState.ProductType.INAPP, null);
                grantBool = true;

            }
        }

        return grantBool;
    }



    /**
     * Returns true only for a state-1 purchase whose SKU is in SUBSCRIPTION_SKUS and whose period,
     * counted from purchaseTime, has not ended; only that case sets the subscription entitlement
     * and subscriptionState. Any state-1 purchase, valid or not, is also acknowledged when its
     * acknowledged flag is false. A pending purchase returns false and is left alone.
     */
    public final boolean processPurchase(Purchase purchase) {

        boolean success = false;
        boolean valid = false;

        // Purchase state: 1 = purchased, 2 = pending
        if( purchase.getPurchaseState() == 1 ) {

            String [] subs_skus = SubscriptionSkus.SUBSCRIPTION_SKUS;

            if (purchase.getPurchaseState() == 1 ) {

                for (int i = 0; i < subs_skus.length; i++) {

                    if( purchase.getSku().equals(subs_skus[i]) ) {

                        long purchaseTime = purchase.c.optLong("purchaseTime");

                        String sku = purchase.getSku();

                        // The end of the period is purchaseTime plus the months for this SKU: 1
                        // for the monthly names, 6 for the six-month name and 12 for the yearly
                        // names. A listed SKU that matches none of these adds nothing, so its end
                        // equals purchaseTime.
                        Calendar calendar_end = Calendar.getInstance();

                        calendar_end.setTime( new Date(purchaseTime) );

                        if (sku.equals("bg_full_subs_m_1" )  ) {
                            calendar_end.add(Calendar.MONTH,  1 );
                        }

                        if (sku.equals("bg_full_subs_m_1_nt_0819" )  ) {
                            calendar_end.add(Calendar.MONTH,  1 );
                        }
                        if (sku.equals("bg_full_subs_m_1_nt_0202_2020" )  ) {
                            calendar_end.add(Calendar.MONTH,  1 );
                        }

                        if (sku.equals("bg_full_subs_m_1_nt_0819_2020" )  ) {
                            calendar_end.add(Calendar.MONTH,  1 );
                        }

                        if (sku.equals("bg_full_subs_6m_1_nt_0202_2020" )  ) {
                            calendar_end.add(Calendar.MONTH,  6 );
                        }

                        if (sku.equals("bg_full_subs_y_1_0803" )  ) {
                            calendar_end.add(Calendar.MONTH,  12 );
                        }

                        if (sku.equals("bg_full_subs_y_1_nt_0819" )  ) {
                            calendar_end.add(Calendar.MONTH,  12 );
                        }

                        if (sku.equals("bg_full_subs_y_1_nt_0202_2020" )  ) {
                            calendar_end.add(Calendar.MONTH,  12 );
                        }
                        if (sku.equals("bg_full_subs_y_1_nt_0819_2020" )  ) {
                            calendar_end.add(Calendar.MONTH,  12 );
                        }

                        // For example, a yearly SKU bought ten months ago ends two months from now
                        // and is valid. A monthly SKU bought 40 days ago ended about ten days ago
                        // and is not. Calendar.add clamps the day, so a month added to the 31st
                        // lands on the last day of a shorter month.
                        if( calendar_end.getTime().getTime() > System.currentTimeMillis() ) {
                            valid = true;
                            break;
                        }

                    }
                }
            }

            // The SKU is matched again to pick the array entry passed to setEntitlement; only the
            // first match is used.
            if ( valid == true ) {

                for (int i = 0; i < subs_skus.length; i++) {

                    if( purchase.getSku().equals( subs_skus[i] ) ) {

                        BillingState gw = BillingState.INSTANCE;
                        gw.setEntitlement(BillingState.ProductType.INAPP_SUBS, subs_skus[i]);
                        SubscriptionUtils.markPreviousSubscription();

                        this.subscriptionState.setValue(true);
                        success = true;

                        break;
                    }
                }
            }


            // Acknowledge the purchase if it hasn't already been acknowledged.
            if ( ! (  purchase.c.optBoolean("acknowledged", true) ) ) {

                //retrieve purchase token
                String purchaseToken =  purchase.getPurchaseToken();
                // Throwing here leaves processPurchase, and therefore the loop in k or
                // refreshSubscriptions, so the remaining purchases are skipped.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // The token goes into the request params. An empty token is rejected below with
                // sn.j and is not sent.
                ym params = new ym(null);
                params.a = purchaseToken;

                an client_api =   this.billingClient;
                // The observer wraps this object and is handed to both the request task and the
                // fallback given to e.
                BillingObserver observer = new BillingObserver( this );

                bn clientImpl = ((bn) client_api);

                // The response codes of failed requests are read but not handled.
                if (!clientImpl.a()) {
                    int responseCode = sn.m.a;
                } else if (TextUtils.isEmpty(params.a)) {
                    int q = qq0.a;
                    Log.isLoggable("BillingClient", 5);
                    int responseCode = sn.j.a;
                } else if (!clientImpl.k) {
                    int responseCode = sn.b.a;
                } else if ((Future) clientImpl.e(new co(clientImpl, params, observer), 30000L, new ho(observer)) == null) {
                    int responseCode = clientImpl.g().a;
                }
            }
        }


        return success;
    }

    /**
     * Acts only on a zero code. It requests subscription SKU details, whose answer goes to l, then
     * validates the current subscriptions. If none validate, it asks for subscription history when
     * BillingState is not subscribed or reports expiry, and checks one-time purchases when none is
     * recorded.
     */
    @Override
    public void j(en resource) {
        // Query SKU details and existing purchases.



        if( resource.a == 0 ) {



            // The list holds "bg_full_1" plus every subscription SKU, and the whole list is
            // queried with type "subs".
            List<String> skuList = new ArrayList<>();

            skuList.add("bg_full_1");

            String subs_skus[] = SubscriptionSkus.SUBSCRIPTION_SKUS;

            for (int j = 0; j < subs_skus.length; j++) {
                skuList.add( subs_skus[j] );
            }

            skuList =  new ArrayList<>(skuList);

            bn client = ((bn) this.billingClient);
            en billingResult;



            if (!client.a()) {
                billingResult = sn.m;
                l(billingResult, null);
            } else if (TextUtils.isEmpty("subs")) {
                int q = qq0.a;
                Log.isLoggable("BillingClient", 5);

                billingResult = sn.g;
                l(billingResult, null);
            } else {
                Future future = (Future) client.e(
                        new wn(client, "subs", skuList, null, this), 30000L, new BillingNotifyTask(this));
                // A null future means the request was not started, so l gets the client's g()
                // result directly.
                if (future == null) {
                    billingResult = client.g();
                    l(billingResult, null);
                }
            }

            // Subscriptions are checked right away, without waiting for the SKU query to finish.
            boolean checkNewerSubscription = refreshSubscriptions();


            if (!checkNewerSubscription)
            {

                BillingState gw = BillingState.INSTANCE;
                if( ( ! gw.subscribed ) ||  gw.isSubscriptionExpired() ) {

                    this.billingClient.b("subs", new PurchaseHistoryListener2(this) );

                }

                // First pass: any current in-app purchase that grantInAppEntitlement accepts
                // grants the entitlement.
                if ( ! gw.isInAppPurchased() ) {

                    boolean granted = false;
                    this.billingClient.a();
                    Purchase.PurchasesResult pair_inapp = this.billingClient.c("inapp");
                    Purchase.PurchasesResult result = pair_inapp;

                    if( result != null  && result.a != null && result.a.size() > 0 ) {

                        for (Purchase purchase_obj: result.a) {


                            if( grantInAppEntitlement( purchase_obj) ) {
                                granted = true;
                            }

                        }
                    }

                    // The second pass runs only if the first granted nothing, and it looks only at
                    // purchased "bg_full_1" items. A missing or empty result falls back to the
                    // in-app purchase history query.
                    if( !granted ) {

                        this.billingClient.a();
                        Purchase.PurchasesResult pair_inapp2 = this.billingClient.c("inapp");
                        Purchase.PurchasesResult result2 = pair_inapp2;

                        if( result2 != null && result2.a != null && result2.a.size() > 0 ) {

                            for (Purchase purchase_obj: result2.a) {

                                if(purchase_obj != null && purchase_obj.getPurchaseState() == 1) {

                                    String sku = purchase_obj.getSku();
                                    if( sku.equals("bg_full_1") ) {


                                        grantInAppEntitlement( purchase_obj );

                                    }
                                }
                            }

                        } else {
                            this.billingClient.b("inapp", new PurchaseHistoryListener(this) );
                        }
                    }
                }

            }
        }
    }



    /**
     * Ignores a null result, a non-zero code or a null list. Otherwise each purchase goes through
     * processPurchase before the list is posted, so observers get it after entitlements are
     * recorded.
     */
    @Override
    public void k(en billingResult, List<Purchase> purchases1) {
        if (billingResult == null) return;

        if (billingResult.a == 0) {

            if(purchases1 != null) {

                for (Purchase purchase : purchases1) {

                    processPurchase(purchase);
                }

                this.purchases.postValue(purchases1);
                this.purchaseHistory.postValue(purchases1);

            }


        }
    }

    /**
     * Turns the SKU list into a map keyed by SKU. A null list posts an empty map, and a repeated
     * SKU keeps its last entry. A non-zero code posts nothing, which leaves the previous map in
     * place. postValue allows calls from a background thread.
     */
    public void l(en billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) return ;

        if (billingResult.a == 0) {


            if( skuDetailsList == null) {
                this.skuDetails.postValue( Collections.<String,SkuDetails>emptyMap()  ) ;
            } else {

                Map<String, SkuDetails>  details = new HashMap<>();
                Iterator<SkuDetails> skuIterator = skuDetailsList.iterator();

                while (skuIterator.hasNext()) {
                    SkuDetails skuDetail = skuIterator.next();
                    details.put(skuDetail.getSku(), skuDetail);
                }

                this.skuDetails.postValue(details);
            }
        }
    }


    /**
     * Queries current "subs" purchases and runs each through processPurchase, which also
     * acknowledges them. The list is posted only if at least one purchase validated, and that
     * outcome is returned; j uses it to skip the history and in-app checks.
     */
    public boolean refreshSubscriptions() {

        boolean success = false;

        this.billingClient.a();
        Purchase.PurchasesResult pair_subs = this.billingClient.c("subs");
        Purchase.PurchasesResult purchasesResult = pair_subs;

        if (purchasesResult != null  && purchasesResult.a != null && purchasesResult.a.size() > 0 ) {



            for (Purchase purchase: purchasesResult.a ) {

                if( this.processPurchase(purchase) ) {
                    success = true;
                }
            }

            if( success ) {
                this.purchases.postValue(purchasesResult.a);
                this.purchaseHistory.postValue(purchasesResult.a);
            }
        }

        return success;
    }


}
