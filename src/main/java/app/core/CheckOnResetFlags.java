/*
 * Exposes one measurement-session flag as a state that is always enabled and is active when the
 * check-on-reset flag reads true. The static block registers three flags in the measurement
 * namespace with a default of true, but keeps only the first.
 */
package app.core;

public final class CheckOnResetFlags implements StateFlags {
    @Override
    public final boolean isEnabled() {
        return true;
    }

    public static final FlagValue2<Boolean> checkOnResetFlag;

    @Override
    public final boolean isActive() {
        return checkOnResetFlag.getValue().booleanValue();
    }

    static {
        FlagBuilder builder = new FlagBuilder(FlagNamespaces.forPackage("com.google.android.gms.measurement"));
        checkOnResetFlag = builder.createFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
        // The returned flags are discarded; this class reads only checkOnResetFlag.
        builder.createFlag("measurement.client.sessions.check_on_startup", true);
        builder.createFlag("measurement.client.sessions.start_session_before_view_screen", true);
    }
}
