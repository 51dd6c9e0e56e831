/*
 * Config provider backed by a boolean flag in the measurement namespace that defaults to true; it
 * always reports itself available and is enabled when the flag's current value is true.
 */
package app.core;

public final class SsaidRemovalFlags implements ConfigProvider {
    public static final FlagValue2<Boolean> ssaidRemovalFlag;

    static {
        final FlagBuilder flagBuilder = new FlagBuilder(FlagNamespaces.forPackage("com.google.android.gms.measurement"));
        ssaidRemovalFlag = flagBuilder.createBoolean("measurement.service.ssaid_removal", true);
        // registered only; the returned flag is not kept
        flagBuilder.createLong("measurement.id.ssaid_removal", 0L);
    }

    @Override
    public final boolean isAvailable()
    {
        return true;
    }

    @Override
    public final boolean isEnabled()
    {
        return ssaidRemovalFlag.getValue();
    }
}
