/*
 * Registers a boolean flag, defaulting to false, in a content-URI flag namespace during class
 * initialization and reports it as the delayed-referrer setting; isReferrerEnabled always returns
 * true.
 */
package app.core;

public final class DelayedReferrerFlags implements DelayedReferrerSource {
    public static final FlagValue2<Boolean> delayedReferrerFlag;

    static {
        FlagBuilder builder = new FlagBuilder(FlagNamespaces.contentUri("com.google.android.gms.measurement"));
        delayedReferrerFlag = builder.createBooleanFlag("measurement.sdk.referrer.delayed_install_referrer_api", false);
        builder.createLongFlag("measurement.id.sdk.referrer.delayed_install_referrer_api", 0L);
    }

    @Override
    public final boolean isDelayedReferrerInstall() {
        return delayedReferrerFlag.get().booleanValue();
    }

    @Override
    public final boolean isReferrerEnabled() {
        return true;
    }
}
