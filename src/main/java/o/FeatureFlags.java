package o;

/**
 * Switches of the scanner screens. promoHidden keeps the free-limit promo of the multi-address
 * scanner from showing.
 */
public enum FeatureFlags {
    INSTANCE;

    public boolean promoHidden;
}
