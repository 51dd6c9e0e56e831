/*
 * Lifecycle listener whose constructor accepts a billing client lifecycle and keeps nothing.
 */
package app.core;

import com.garraren.maps.batchgeocode.billing.BillingClientLifecycle;

public class BillingObserver implements LifecycleListener {

  public BillingObserver(BillingClientLifecycle billingClientLifecycle) {
  }
}
