/*
 * Checks billing-library purchases through server-side callable functions and records the outcome
 * in BillingState. verifyProduct sends the purchase's c() and b() values under sku_id and
 * purchase_token to "verifyProducts", and marks the in-app product verified when the reply has
 * status 200 and consumptionState 0. verifySubscription sends the same data to
 * "verifySubscription", parses the returned record with parsePurchaseData, and marks the
 * subscription verified while it is still active. pendingCount tracks subscription checks in
 * flight; premiumState is true while they run and goes false, followed by updateSubscriptionState,
 * when the count returns to zero.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public enum PurchaseVerifier {
    INSTANCE;
    /**
     * Single FirebaseFunctions instance shared by both kinds of verification call.
     */
    public FirebaseFunctions functions = FirebaseFunctions.getInstance();
    /**
     * Set with postValue, so observers see changes asynchronously and see only the latest value if
     * several are posted before delivery.
     */
    public MutableLiveData<Boolean> premiumState = new MutableLiveData<>();
    /**
     * Receives true each time a subscription is confirmed active.
     */
    public SingleEventLiveData<Boolean> pendingUpdates = new SingleEventLiveData<>();
    /**
     * Number of verifySubscription requests whose reply has not yet been handled; raised before
     * each request and lowered in its completion listener.
     */
    public AtomicInteger pendingCount = new AtomicInteger();
    public void verifyProduct(Purchase purchase) {
        Map<String, Object> data = new HashMap<>();
        // The keys sku_id, purchase_token and package_name form the request body; the package name
        // is a fixed string and is not read from the running app.
        data.put("sku_id", purchase.c());
        data.put("purchase_token", purchase.b());
        data.put("package_name","com.garraren.maps.batchgeocode");
        functions
                .getHttpsCallable("verifyProducts")
                .call(data)
                .addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                    @Override
                    public void onComplete(Task<HttpsCallableResult> task00) {
                        try {
                            // A failed call is ignored without logging; only successful replies
                            // are inspected.
                            if(task00.isSuccessful()) {
                                Map<String, Object> result;
                                try {
                                    // A null result or a payload that is not a map ends the
                                    // handler silently.
                                    result = (Map<String, Object>) Objects.requireNonNull(task00.getResult()).getData();
                                } catch(Exception ex00) {
                                    return;
                                }
                                try {
                                    Set<Map.Entry<String, Object>> set = result.entrySet();
                                    Iterator<Map.Entry<String, Object>> entryIterator = set.iterator();
                                    // Numbers are cast straight to int, so status must arrive as
                                    // an Integer; any other type throws and is recorded to
                                    // Crashlytics.
                                    int responseCode = (int)result.get("status");
                                    HashMap<String, Object> googleResponse = (HashMap<String, Object>) result.get("data");
                                    // consumptionState defaults to 1 when absent, so a reply
                                    // without it never counts as purchased. For example, status
                                    // 200 with consumptionState 0 verifies, while status 200
                                    // without the field does not.
                                    int consumptionState = (int)(googleResponse.containsKey("consumptionState") ? googleResponse.get("consumptionState") : 1);
                                    boolean purchased = responseCode==200 && consumptionState==0;
                                    if(purchased) {
                                        BillingState.INSTANCE.onVerified(BillingState.ProductType.INAPP, purchase.c());
                                    }
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                });
    }
    /**
     * Time fields arrive as strings of digits. Parsing stops at the first failure, which is caught
     * silently, so every field after a bad or missing entry keeps its default. For example, a
     * missing startTimeMillis leaves expiryTimeMillis and autoRenewing unset.
     */
    public static SubscriptionStatus parsePurchaseData(PurchaseVerifier verifier, HashMap<String, Object> purchaseData) {
        SubscriptionStatus result = new SubscriptionStatus();
        try {
            long startTime = Long.parseLong((String) purchaseData.get("startTimeMillis"));
            if(purchaseData.containsKey("cancelReason")) {
                int cancelReason = (int) purchaseData.get("cancelReason");
            }
            result.expiryTimeMillis = Long.parseLong((String) purchaseData.get("expiryTimeMillis"));
            result.autoRenewing = (Boolean) purchaseData.get("autoRenewing");
            // purchaseType must be present; a missing value fails the unboxing, and
            // autoResumeTimeMillis is then never read.
            int purchaseType = (int) purchaseData.get("purchaseType");
            if(purchaseData.containsKey("paymentState")) {
                int paymentState = (int) purchaseData.get("paymentState");
            }
            if(purchaseData.containsKey("autoResumeTimeMillis")) {
                result.autoResumeTimeMillis = Long.parseLong((String) purchaseData.get("autoResumeTimeMillis"));
            }
        } catch (Exception ex) {
        }
        return result;
    }
    public void verifySubscription(Purchase purchase) {
        // The counter rises before the request, so premiumState turns true while the check is
        // pending.
        if(pendingCount.incrementAndGet()>0) {
            premiumState.postValue(true);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("sku_id", purchase.c());
        data.put("purchase_token", purchase.b());
        data.put("package_name","com.garraren.maps.batchgeocode");
        functions.
                getHttpsCallable("verifySubscription").
                call(data).
                addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                    @Override
                    public void onComplete(Task<HttpsCallableResult> task00) {
                        try {
                            if(task00.isSuccessful()) {
                                Map<String, Object> result;
                                try {
                                    result = (Map<String, Object>) Objects.requireNonNull(task00.getResult()).getData();
                                } catch(Exception ex00) {
                                    return;
                                }
                                try {
                                    Set<Map.Entry<String, Object>> set = result.entrySet();
                                    Iterator<Map.Entry<String, Object>> entryIterator = set.iterator();
                                    int responseCode = (int)result.get("status");
                                    boolean purchased;
                                    // Only status 200 is parsed; any other status leaves the
                                    // subscription unverified but still lowers pendingCount below.
                                    if(responseCode==200) {
                                        HashMap<String, Object> googleResponse = (HashMap<String, Object>) result.get("data");
                                        SubscriptionStatus subscriptionStatus = parsePurchaseData(PurchaseVerifier.this, googleResponse);
                                        long now = System.currentTimeMillis();
                                        // Active if it auto-renews with no auto-resume time
                                        // (autoResumeTimeMillis 0), or if expiry is still ahead.
                                        // For example, autoRenewing false with expiry an hour
                                        // ahead is active; autoRenewing true with a resume time
                                        // set and expiry passed is not.
                                        purchased = (subscriptionStatus.autoRenewing && subscriptionStatus.autoResumeTimeMillis==0) ||
                                                subscriptionStatus.expiryTimeMillis>now;
                                        if(purchased) {
                                            BillingState.INSTANCE.onVerified(BillingState.ProductType.INAPP_SUBS, purchase.c());
                                            purchase.c();
                                            // Stores the verified expiry time on the shared
                                            // BillingState.
                                            BillingState.INSTANCE.subscriptionExpiry = subscriptionStatus.expiryTimeMillis;
                                            SubscriptionUtils.markPreviousSubscription();
                                            pendingUpdates.setValue(true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                }
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        // Also reached after a failed request, so a failed call still lowers the
                        // counter; the last check to finish posts false and then refreshes the
                        // subscription state.
                        int current = pendingCount.decrementAndGet();
                        if(current>=0 && current==0) {
                            premiumState.postValue(false);
                            SubscriptionUtils.updateSubscriptionState();
                        }
                    }
                });
    }
}
