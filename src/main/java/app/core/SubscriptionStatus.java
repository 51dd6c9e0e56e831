package app.core;

/**
 * The subscription fields PurchaseVerifier reads from a verification answer.
 */
public class SubscriptionStatus {
    public long expiryTimeMillis;
    public boolean autoRenewing;
    public long autoResumeTimeMillis;
}
