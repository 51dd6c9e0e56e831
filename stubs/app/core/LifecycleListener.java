// Stand-in for Play Billing's AcknowledgePurchaseResponseListener, under the name app.core.BillingObserver
// implements. The billing stand-in never acknowledges anything (it never connects), so it is never called back.
package app.core;

public interface LifecycleListener
{
}
