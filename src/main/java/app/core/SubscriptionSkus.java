/*
 * Holds nine subscription SKU strings in one public static array that all callers share.
 */
package app.core;

public class SubscriptionSkus {
    public static final String[] SUBSCRIPTION_SKUS = new String[]{
            "bg_full_subs_m_1",
            "bg_full_subs_y_1_0803",
            "bg_full_subs_m_1_nt_0819",
            "bg_full_subs_y_1_nt_0819",
            "bg_full_subs_m_1_nt_0202_2020",
            "bg_full_subs_y_1_nt_0202_2020",
            "bg_full_subs_6m_1_nt_0202_2020",
            "bg_full_subs_m_1_nt_0819_2020",
            "bg_full_subs_y_1_nt_0819_2020",
    };
}
